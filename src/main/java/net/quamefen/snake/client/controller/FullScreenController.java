/*
 * Switches the libGDX display between full screen and windowed mode when Alt+Enter is released.
 * The static makeWindowed leaves full screen only if the display is currently in it. The windowed
 * size comes from Platform.get().getWindowSize(), cut to whole pixels.
 */
package net.quamefen.snake.client.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.engine.client.util.AbstractInputEventListener;

public class FullScreenController extends AbstractInputEventListener {

    public static void makeWindowed() {
        if (Gdx.graphics.isFullscreen()) {
            toWindowMode();
        }
    }

    private void toFullScreenMode() {
        Graphics graphics = Gdx.graphics;
        // Full screen reuses the monitor's current display mode, so the resolution stays the same.
        graphics.setFullscreenMode(graphics.getDisplayMode());
    }

    private static void toWindowMode() {
        Vector2 width = Platform.get().getWindowSize();
        // The casts truncate fractional sizes, so 1280.7 by 720.9 becomes 1280 by 720.
        Gdx.graphics.setWindowedMode(
            (int) (width.x), (int) (width.y));
    }

    @Override
    public boolean handleInputEvent(InputEvent event) {
        // Alt+Enter toggles between full screen and windowed mode
        if (event.getType() == InputEvent.Type.keyUp && event.getKeyCode() == Input.Keys.ENTER) {
            // Alt counts only if it is still held at the moment Enter is released.
            if (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT)) {
                if (Gdx.graphics.isFullscreen()) {
                    toWindowMode();
                } else {
                    toFullScreenMode();
                }
            }
        }
        // The method returns this for every event, whether or not it toggled.
        return false;
    }
}
