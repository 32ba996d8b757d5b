/*
 * Calls onEnter when a key with code KEYCODE_ENTER is released on a target that is still attached
 * to a stage, then returns the superclass keyUp result.
 */
package net.quamefen.snake.engine.client.util;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public abstract class EnterFieldListener extends InputListener {

    private static final int KEYCODE_ENTER = 66;

    @Override
    @SuppressWarnings("UnnecessaryCallToSuper")
    public boolean keyUp(InputEvent event, int keycode) {
        if ((keycode == KEYCODE_ENTER) && (event.getTarget() != null) && (event.getTarget().getStage() != null)) {
            onEnter();
        }
        return super.keyUp(event, keycode);
    }

    public abstract void onEnter();

}
