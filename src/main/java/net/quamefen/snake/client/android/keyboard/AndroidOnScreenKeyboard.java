/*
 * Lets a libGDX TextField be edited through a native Android EditText that carries the system soft
 * keyboard. show moves the work onto the EditText's UI thread, where startEditing copies the
 * field's text in, puts the caret at the end, makes the view visible, focuses it and opens the
 * keyboard. While editing, each text change is posted back to the libGDX thread into the
 * TextField, and Back or Done ends editing through finishEditing.
 */
package net.quamefen.snake.client.android.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.quamefen.snake.client.android.AndroidGameActivity;

public class AndroidOnScreenKeyboard implements TextField.OnscreenKeyboard {

    public final TextField textField;
    public final EditTextExt androidEditText;

    public AndroidOnScreenKeyboard(EditTextExt androidEditText, TextField textField) {
        this.androidEditText = androidEditText;
        this.textField = textField;
    }

    private void finishEditing() {
        // EditTextExt.hide clears the listener first, so no further text changes reach the
        // TextField after editing ends.
        androidEditText.hide();

        InputMethodManager imm =
                (InputMethodManager) androidEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(androidEditText.getWindowToken(), 0);

        // Returns the activity to its full-screen mode once the keyboard is closed.
        AndroidGameActivity.getActivity().toFullScreen();
    }

    private void startEditing() {
        androidEditText.setText(textField.getText());
        // Caret goes to the end, e.g. text "abc" gives selection index 3.
        androidEditText.setSelection(textField.getText().length());

        androidEditText.setVisibility(View.VISIBLE);
        androidEditText.requestFocus();

        InputMethodManager imm =
                (InputMethodManager) androidEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(androidEditText, 0);

        androidEditText.setKeyClickListener(new EditTextExt.KeyClickListener() {
            @Override
            public void onBackClick(EditTextExt editText) {
                finishEditing();
            }

            @Override
            public void onDoneClick(EditTextExt editText) {
                finishEditing();
            }

            @Override
            public void onTextChange(final String text) {
                // The listener fires on the Android UI thread while the TextField belongs to
                // libGDX, so the update is posted to the render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        textField.setText(text);
                    }
                });
            }
        });
    }

    @Override
    public void show(final boolean visible) {
        // Clear any current keyboard focus
        textField.getStage().setKeyboardFocus(null);
        // show may be called from the libGDX thread, and the view must only be touched on its UI
        // thread, so the work is posted to the view.
        androidEditText.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    startEditing();
                } else {
                    finishEditing();
                }
            }
        });
    }
}
