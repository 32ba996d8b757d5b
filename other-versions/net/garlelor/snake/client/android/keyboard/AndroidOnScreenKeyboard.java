/*
 * Bridges a libGDX TextField to a native Android EditText so the system soft keyboard can edit it.
 * show hops to the Android UI thread. startEditing copies the field's text in and installs key
 * callbacks, text changes flow back to the TextField on the libGDX thread, and a back or done
 * press ends editing through finishEditing.
 */
package net.garlelor.snake.client.android.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.garlelor.snake.client.android.AndroidGameActivity;

public class AndroidOnScreenKeyboard implements TextField.OnscreenKeyboard {

    private final TextField textField;
    private final EditTextExt androidEditText;

    public AndroidOnScreenKeyboard(EditTextExt androidEditText, TextField textField) {
        this.androidEditText = androidEditText;
        this.textField = textField;
    }

    /**
     * Hiding the EditText also clears its key listener, so callbacks stop before the soft input is
     * dismissed and the activity is put back into full screen.
     */
    private void finishEditing() {
        androidEditText.hide();
        ((InputMethodManager)androidEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(androidEditText.getWindowToken(), 0);
        AndroidGameActivity.getActivity().toFullScreen();
    }

    private void startEditing() {
        androidEditText.setText(textField.getText());
        // Puts the cursor after the last character, so typing appends: for example, text "abc"
        // gives selection 3.
        androidEditText.setSelection(textField.getText().length());
        androidEditText.setVisibility(View.VISIBLE);
        androidEditText.requestFocus();

        ((InputMethodManager)androidEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                showSoftInput(androidEditText, 0);

        androidEditText.setKeyClickListener(new EditTextExt.KeyClickListener() {
            @Override public void onBackClick(EditTextExt editText) {
                finishEditing();
            }

            @Override public void onDoneClick(EditTextExt editText) {
                finishEditing();
            }

            @Override public void onTextChange(final String text) {
                // This callback runs on the Android UI thread, so the TextField update is posted
                // to the libGDX application thread, where scene2d actors are updated.
                Gdx.app.postRunnable(new Runnable() {
                    @Override public void run() {
                        textField.setText(text);
                    }
                });

            }
        });
    }


    @Override
    public void show(final boolean visible) {
        // Clears libGDX keyboard focus so the stage stops routing key events to the TextField
        // while the native field edits it. The TextField must already be on a stage.
        textField.getStage().setKeyboardFocus(null);

        // EditText and InputMethodManager calls belong on the Android UI thread, so the work is
        // posted to the view rather than run on the calling thread.
        androidEditText.post(new Runnable() {
            @Override public void run() {
                if (visible) {
                    startEditing();
                } else {
                    finishEditing();
                }
            }
        });


    }
}
