/*
 * Base Android activity for the libGDX game that passes activity results to callbacks stored by
 * request code, declares hooks for game start and on-screen text input, and switches the window to
 * full-screen immersive mode; other code reaches the running activity through getInstance.
 */
package net.quamefen.snake.client.android;

import android.content.Intent;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class GameActivity extends PatchedAndroidApplication {
    public static final String TAG = GameActivity.class.getSimpleName();

    /**
     * Static and shared by every instance; an entry is removed when its result arrives, so each
     * callback runs at most once.
     */
    static final Map<Integer, ResultCallback> callbacks = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        ResultCallback callback = callbacks.remove(requestCode);
        if (null != callback) {
            // Results whose request code has no entry are ignored.
            callback.onResult(intent);
        }
    }

    public abstract void onGameInit();

    public abstract void showTextField(TextField textField);

    public abstract void setTextListener(TextCallback callback);

    public final void enableImmersiveMode() {
        hideStatusBar = true;
        useImmersiveMode = true;
        hideStatusBar(true);
        useImmersiveMode(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // AndroidVisibilityListener is not public, so it is created through reflection
        try {
            Class<?> clazz = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
            Object listener = clazz.newInstance();
            Method createListener = clazz.getDeclaredMethod("createListener", AndroidApplicationBase.class);
            createListener.invoke(listener, this);
        } catch (Exception e) {
            // On failure the error is logged and the full-screen settings above still apply.
            log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
        }
    }

    public interface TextCallback {
        void onText(String text);
    }

    public interface ResultCallback {
        void onResult(Intent intent);
    }

    public static GameActivity getInstance() {
        // Throws ClassCastException if Gdx.app is another kind of application.
        return (GameActivity)Gdx.app;
    }
}
