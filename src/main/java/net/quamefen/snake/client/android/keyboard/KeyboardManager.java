/*
 * Owns the single hidden EditTextExt added to the activity's decor view and hands it to TextFields
 * as their on-screen keyboard. create must run before attachTextField, because each keyboard keeps
 * the EditText reference current at attach time; destroy removes the view and drops that
 * reference.
 */
package net.quamefen.snake.client.android.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class KeyboardManager {

    public Activity activity;
    public EditTextExt androidEditText;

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
        // Starts hidden until a keyboard's show makes it visible.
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
