/*
 * Owns one hidden EditTextExt added to the activity's decor view and hands it to TextFields as
 * their on-screen keyboard. create must run before attachTextField, because each keyboard captures
 * the EditText held at attach time. destroy removes the view, clears its listener and drops the
 * reference.
 */
package net.garlelor.snake.client.android.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class KeyboardManager {

    private EditTextExt androidEditText;
    private Activity activity;

    public KeyboardManager(Activity activity) {
        this.activity = activity;
    }

    private ViewGroup getDecorView() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public void attachTextField(TextField textField) {
        textField.setOnscreenKeyboard(new AndroidOnScreenKeyboard(androidEditText, textField));
    }

    public void create() {
        androidEditText = new EditTextExt(activity);
        getDecorView().addView(androidEditText);
        androidEditText.setVisibility(View.GONE);
    }

    public void destroy() {
        getDecorView().removeView(androidEditText);
        androidEditText.setKeyClickListener(null);
        androidEditText = null;
    }

    public void hide() {
        androidEditText.hide();

    }
}
