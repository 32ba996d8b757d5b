/*
 * Draws one snake head in its skin's head slug, filling the actor's square, with the skin's eyes
 * facing straight up.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.quamefen.snake.client.view.assets.SceneAssets;
import net.quamefen.snake.config.game.model.SnakeSkin;

/**
 * A snake's head alone, looking up, in a square of the given size (the worm-killed banner).
 */
public class SnakeHeadView extends Actor {
    private SnakeSkin skin;

    public SnakeHeadView(float size) {
        setSize(size, size);
    }

    public void setSkin(SnakeSkin skin) {
        this.skin = skin;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn until setSkin gives a skin.
        if (skin == null) {
            return;
        }
        batch.setColor(1f, 1f, 1f, parentAlpha);
        SceneAssets.SLUGS.get(skin.head.name()).getDrawable().draw(batch, getX(), getY(), getWidth(), getHeight());
        if (skin.eyes != null) {
            // The eyes are centred in the square with half its width as radius, and both angles
            // are PI/2, pointing up.
            float radius = getWidth() / 2;
            SnakeViewBase.drawEyes(batch, getX() + radius, getY() + radius, MathUtils.PI / 2, MathUtils.PI / 2, radius, skin.eyes, parentAlpha);
        }
    }
}
