/*
 * Input multiplexer that can ignore touches from extra fingers; the public multiTouch flag turns
 * this on or off.
 */
package net.quamefen.snake.client.ui.common;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

public class InputMultiplexerEx extends InputMultiplexer {

    public boolean multiTouch;

    public InputMultiplexerEx(InputProcessor... processors) {
        super(processors);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // With multiTouch off, a touchDown from any pointer other than the first is reported as
        // handled and never reaches the child processors; other events from that pointer are still
        // passed on.
        if (!multiTouch && pointer > 0) {
            return true;
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }
}
