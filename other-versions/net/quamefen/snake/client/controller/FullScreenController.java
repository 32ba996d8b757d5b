/*
 * Switches the libGDX display between full screen and windowed mode when Alt+Enter is released,
 * and offers a static way to leave full screen. Full screen reuses the current display mode, and
 * windowed mode takes its size from the platform's reported window size.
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
        graphics.setFullscreenMode(graphics.getDisplayMode());
    }

    private static void toWindowMode() {
        Vector2 size = Platform.get().getWindowSize();
        Gdx.graphics.setWindowedMode((int) size.x, (int) size.y);
    }

    @Override
    public boolean handleInputEvent(InputEvent inputEvent) {
        // The toggle fires when Enter is released while either Alt key is still held, so Enter on
        // its own never toggles.
        if (inputEvent.getType() == InputEvent.Type.keyUp && inputEvent.getKeyCode() == Input.Keys.ENTER &&
                (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT))) {
            if (Gdx.graphics.isFullscreen()) {
                toWindowMode();
            } else {
                toFullScreenMode();
            }
            // The result is false whether or not a toggle happened.
            return false;
        }
        return false;
    }
}
