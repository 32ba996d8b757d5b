package net.quamefen.snake.client.android;

import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * libGDX's AndroidApplication with the status-bar switch that the game's activities use (libGDX
 * itself no longer has one): while hideStatusBar is on, the status bar is hidden again each time
 * the window gets the focus back.
 */
public abstract class PatchedAndroidApplication extends AndroidApplication {
    protected boolean hideStatusBar;

    protected void hideStatusBar(boolean hide) {
        View decorView = getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(hide ? visibility | View.SYSTEM_UI_FLAG_FULLSCREEN : visibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideStatusBar(hideStatusBar);
        }
    }
}
