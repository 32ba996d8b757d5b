/*
 * Extends EditText as a hidden input proxy whose drawing is suppressed, reporting to one
 * KeyClickListener. Done is signalled by the IME Done action, by text ending in a newline, and by
 * releasing Enter; Back is signalled before the IME handles it. Every other text change is passed
 * on whole as a string.
 */
package net.quamefen.snake.client.android.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextExt extends EditText {

    public interface KeyClickListener {
        void onBackClick(EditTextExt caller);
        void onDoneClick(EditTextExt caller);
        void onTextChange(String newText);
    }

    public KeyClickListener listener;

    public EditTextExt(Context context) {
        super(context);
        // Asks the soft keyboard to offer a Done action, which the editor-action listener below
        // turns into onDoneClick.
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null && actionId == EditorInfo.IME_ACTION_DONE) {
                    listener.onDoneClick(EditTextExt.this);
                }

                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // A trailing newline counts as Done instead of a change, e.g. "ab\n" calls
                    // onDoneClick and that text is not forwarded through onTextChange.
                    if (s.length() > 0 && "\n".equalsIgnoreCase(s.subSequence(s.length() - 1, s.length()).toString())) {
                        listener.onDoneClick(EditTextExt.this);
                    } else {
                        listener.onTextChange(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setKeyClickListener(KeyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one Back press gives one call; the event still goes to the
        // superclass so the IME can close.
        if (listener != null && event.getAction() == KeyEvent.ACTION_UP &&
            keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onBackClick(this);
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On key release, Enter is treated as Done; the event still goes on to the superclass.
        if (listener != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            listener.onDoneClick(EditTextExt.this);
        }
        return super.onKeyUp(keyCode, event);
    }

    public void hide() {
        // The listener is cleared before hiding, so no callback fires until the next startEditing
        // installs a new one.
        setKeyClickListener(null);
        setVisibility(View.GONE);
    }

    /**
     * Both draw methods are empty, so the view takes focus and input while painting nothing over
     * the game surface.
     */
    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public void draw(Canvas canvas) {

    }
}
