package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

import net.quamefen.snake.client.view.SnakeViewBase;
import net.quamefen.snake.client.view.assets.SceneAssets;
import net.quamefen.snake.config.game.model.Slug;
import net.quamefen.snake.config.game.model.SnakeSkin;

/**
 * A still snake in a skin: its slugs in a straight line, length units long and a fifth of that
 * thick, the head with its eyes at the right end (at the left when headLeft).
 */
public class SnakeSkinView extends Actor {
    private final boolean headLeft;
    private SnakeSkin skin;

    public SnakeSkinView(boolean headLeft, float length) {
        this.headLeft = headLeft;
        setSize(length, length / 5);
    }

    public void setSkin(SnakeSkin skin) {
        this.skin = skin;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float radius = getHeight() / 2;
        int count = Math.max(1, (int) ((getWidth() - 2 * radius) / radius) + 1);
        float direction = headLeft ? (float) Math.PI : 0;
        batch.setColor(1, 1, 1, getColor().a * parentAlpha);
        // Tail first, so each slug lies over the one behind it and the head over all.
        for (int no = count - 1; no >= 0; no--) {
            float step = radius + no * radius;
            float x = getX() + (headLeft ? step : getWidth() - step);
            Slug slug = no == 0 ? skin.head : skin.body.get(no % skin.body.size());
            TransformDrawable d = (TransformDrawable) SceneAssets.SLUGS.get(slug.name()).getDrawable();
            d.draw(batch, x - radius, getY(), radius, radius, 2 * radius, 2 * radius, 1, 1, direction * MathUtils.radiansToDegrees);
        }
        if (skin.eyes != null) {
            float x = getX() + (headLeft ? radius : getWidth() - radius);
            SnakeViewBase.drawEyes(batch, x, getY() + radius, direction, direction, radius, skin.eyes, getColor().a * parentAlpha);
        }
        batch.setColor(1, 1, 1, 1);
    }
}
