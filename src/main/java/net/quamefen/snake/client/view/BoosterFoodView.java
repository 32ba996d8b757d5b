/*
 * Draws one booster pickup as a textured quad that drifts in a small circle, and animates it being
 * swallowed. Once eaten gives it a snake and a duration, each act call pulls it toward that
 * snake's mouth and shrinks it. fillVertices writes the quad, using the position and scale left by
 * act, into a caller-supplied vertex array at the given cursor.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.view.assets.SceneAssets;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;

public class BoosterFoodView extends EatableView implements ShaderProgramGroup.ShaderProgramActor {

    private final FoodSkin skin;
    /**
     * Opaque white packed into one float, written as every vertex's color.
     */
    private final float color;
    /**
     * A random value from 0 to 360, used as a per-pickup speed factor for the drift angle so
     * pickups do not move in step.
     */
    private float rotation = 0;
    private final double startTime;
    private SnakeView eatenBy;
    private float ttlTotal;
    private float ttlLeft;
    private float scale = 1f;

    public BoosterFoodView (float x, float y, FoodSkin skin) {
        this.skin = skin;
        this.color = Color.toFloatBits(255, 255, 255, 255);
        this.rotation = (float) (Math.random() * 360);
        setPosition(x, y);
        startTime = ClientTime.foregroundTime();
    }

    @Override
    public void act(float delta) {
        // we are being eaten
        if (eatenBy != null && ttlLeft > 0) {
            // Moves a share of the remaining distance equal to delta over the remaining time. With
            // delta 0.1 and 0.3 s left, it moves a third of the way. When delta reaches the
            // remaining time, the clamp snaps it to the mouth.
            float progress = delta / ttlLeft;
            progress = M.clamp(progress, 0, 1);
            // The clamped subtraction keeps ttlLeft at zero rather than negative, which also stops
            // any further movement.
            ttlLeft -= Math.min(ttlLeft, delta);
            setPosition(M.lerp(getX(), eatenBy.getMouthX(), progress),
                        M.lerp(getY(), eatenBy.getMouthY(), progress));
            // Scale falls linearly with the time left, from 1 when eating starts to 0 at the
            // mouth.
            scale = ttlLeft / ttlTotal;
        }
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        if (this.getDebug()) {
            Color prevColor = new Color(shapes.getColor());
            shapes.setColor(Color.YELLOW);
            shapes.circle(this.getX(), this.getY(), 10);
            shapes.setColor(prevColor);
        }
    }

    @Override
    public void eaten (SnakeView snake, float time) {
        eatenBy = snake;
        ttlTotal = time;
        ttlLeft = time;
    }

    @Override
    public int fillVertices(float[] vertices, int cursor) {
        TextureRegion texture = getTextureRegion();

        // Elapsed foreground time in milliseconds, turned into seconds and halved.
        double t = (ClientTime.foregroundTime() - startTime) / 1000 / 2;
        // Drift angle in degrees. With t = 1 and a factor of 90 the angle is 90, so sin gives +5
        // in x and cos gives 0 in y: the center traces a circle of radius 5.
        double rotation = (t % 360) * this.rotation % 360;

        float width = texture.getRegionWidth();
        float height = texture.getRegionHeight();
        float x = this.getX() - width / 2 + MathUtils.sinDeg((float)rotation) * 5;
        float y = this.getY() - height / 2 + MathUtils.cosDeg((float)rotation) * 5;

        // The quad is drawn at half the texture size even before eating, and the eating animation
        // scales that down further.
        float scaleX = this.scale / 2;
        float scaleY = this.scale / 2;

        float originX = width / 2;
        float originY = height / 2;

        // corners relative to the origin
        float x1 = -originX;
        float y1 = -originY;
        float x2 = width - originX;
        float y2 = height - originY;
        float centerX = x + originX;
        float centerY = y + originY;
        if (scaleX != 1 || scaleY != 1) {
            x1 *= scaleX;
            y1 *= scaleY;
            x2 *= scaleX;
            y2 *= scaleY;
        }
        x1 += centerX;
        y1 += centerY;
        x2 += centerX;
        y2 += centerY;
        float u = texture.getU();
        float v = texture.getV2();
        float u2 = texture.getU2();
        // The bottom corners take V2 because a libGDX texture region's V runs from the top.
        float v2 = texture.getV();

        // per vertex: position, packed color, texture coordinates, second texture coordinates
        vertices[cursor++] = x1;
        vertices[cursor++] = y1;
        vertices[cursor++] = color;
        vertices[cursor++] = u;
        vertices[cursor++] = v;
        // The second pair gives the corner's place in the unit square, (0,0) at top left and (1,1)
        // at bottom right, whatever atlas region is used.
        vertices[cursor++] = 0f;
        vertices[cursor++] = 1f;

        vertices[cursor++] = x1;
        vertices[cursor++] = y2;
        vertices[cursor++] = color;
        vertices[cursor++] = u;
        vertices[cursor++] = v2;
        vertices[cursor++] = 0f;
        vertices[cursor++] = 0f;

        vertices[cursor++] = x2;
        vertices[cursor++] = y2;
        vertices[cursor++] = color;
        vertices[cursor++] = u2;
        vertices[cursor++] = v2;
        vertices[cursor++] = 1f;
        vertices[cursor++] = 0f;

        vertices[cursor++] = x2;
        vertices[cursor++] = y1;
        vertices[cursor++] = color;
        vertices[cursor++] = u2;
        vertices[cursor++] = v;
        vertices[cursor++] = 1f;
        vertices[cursor++] = 1f;

        // Seven floats per vertex and four vertices, so the cursor moves 28 places.
        return cursor;
    }

    public TextureRegion getTextureRegion() {
        // The theme is read on every call, and the skin needs an entry in the chosen set.
        return (SharedConfig.i().newYearTheme ? SceneAssets.BOOSTS_NEW_YEAR : SceneAssets.BOOSTS).get(skin)
                .getTextureRegion();
    }
}
