/*
 * An Android EditText that draws nothing and exists only to receive soft keyboard input, reporting
 * it to a single KeyClickListener. Done actions, key code 66 releases and a trailing newline
 * become onDoneClick, and Back key releases become onBackClick. Any other text change becomes
 * onTextChange with the full text. Every callback is skipped while no listener is set, which is
 * how hide silences the widget.
 */
package net.garlelor.snake.client.android.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextExt extends EditText {
    private KeyClickListener listener;

    public EditTextExt(Context context) {
        super(context);
        setImeOptions(6);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                        listener.onDoneClick(EditTextExt.this);
                }
                // Returning false leaves the action to default handling after the listener has
                // run.
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // A trailing newline is treated as a done press and is not forwarded as text:
                    // "abc\n" fires onDoneClick, while "abc" sends "abc" to onTextChange.
                    if (s.length() > 0 && "\n".equalsIgnoreCase(s.subSequence(s.length() - 1, s.length()).toString())) {
                        listener.onDoneClick(EditTextExt.this);
                    } else {
                        listener.onTextChange(s.toString());
                    }
                }

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Both draw overrides are empty, so the view is added and focusable but paints nothing over
     * the game.
     */
    @Override public void onDraw(Canvas canvas) {

    }

    @Override public void draw(Canvas canvas) {

    }

    /**
     * Sees the Back key before the input method consumes it, and only on key release, so one press
     * gives one onBackClick. Default handling still follows through super.
     */
    @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onBackClick(this);
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (listener != null) {
            if (keyCode == 66) {
                listener.onDoneClick(this);
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Clearing the listener detaches the current owner, so later text and key events are ignored
     * until setKeyClickListener is called again.
     */
    public void hide() {
        setKeyClickListener(null);
        setVisibility(GONE);
    }

    public void setKeyClickListener(KeyClickListener keyClickListener) {
        listener = keyClickListener;
    }

    public static interface KeyClickListener {
        void onBackClick(EditTextExt et);

        void onDoneClick(EditTextExt et);

        void onTextChange(String text);
    }
}
