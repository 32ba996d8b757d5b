package net.quamefen.snake.client.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The game's stages. On a stage made with unfocusOnTouch (the UI), a touch outside any text
 * field takes the keyboard focus away and hides the on-screen keyboard.
 */
public class StageEx extends Stage {
    private final boolean unfocusOnTouch;
    private final Vector2 tmp = new Vector2();

    public StageEx(Viewport viewport, Batch batch, boolean unfocusOnTouch) {
        super(viewport, batch);
        this.unfocusOnTouch = unfocusOnTouch;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (unfocusOnTouch && getKeyboardFocus() instanceof TextField) {
            Actor hit = hit(screenToStageCoordinates(tmp.set(screenX, screenY)).x, tmp.y, true);
            if (!(hit instanceof TextField)) {
                setKeyboardFocus(null);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

}
