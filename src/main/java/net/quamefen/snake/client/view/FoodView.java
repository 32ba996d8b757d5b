/*
 * Draws one food item as a textured quad written straight into a shared vertex array by
 * fillVertices. The constructor fixes the size, shader type, packed colour and a random rotation
 * from the skin. act grows the quad in, pulls it toward an eating snake's mouth while shrinking
 * it, and for toxic skins runs a timed fade before the actor is really detached. animationDuration
 * serves as the clock for these steps: it rises while the food lives and falls during removal, and
 * fillVertices turns it into the current width.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;

import net.quamefen.snake.client.ClientRnd;
import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.common.Panic;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.model.FoodSkinHelper;

public class FoodView extends EatableView implements ShaderProgramGroup.ShaderProgramActor {

    /**
     * Seconds; counts up while alive and down during the toxic fade.
     */
    private float animationDuration;
    private SnakeView eatenBy;
    private boolean foodRemoving;
    /**
     * Seconds left of the flight to the eater's mouth; ttlTotal keeps the starting value for the
     * shrink ratio.
     */
    private float ttlLeft;
    private float ttlTotal;
    private float rotation = 0;
    private float scale = 1;
    private final FoodSkin skin;
    private final double startTime;
    private final float color;
    private final float size;
    /**
     * Written into every vertex for the shader to read.
     */
    private float type;

    public FoodView(float x, float y, FoodSkin skin, byte colorIndex) {
        this.skin = skin;
        // cases follow the FoodSkin ordinal
        switch (skin.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                type = 1;
                // Non-web platforms draw these skins at 0.3 of the configured drawing size.
                if (Platform.get().getPlatformType().isWeb()) {
                    size = FoodSkinHelper.foodDrawingSize(skin);
                } else {
                    size = FoodSkinHelper.foodDrawingSize(skin) * 0.3f;
                }
                break;
            case 6:
                type = 0;
                if (Platform.get().getPlatformType().isWeb()) {
                    size = ClientRnd.i().fromRange(SharedConfig.i().bigFoodSizeRange);
                } else {
                    size = ClientRnd.i().fromRange(SharedConfig.i().bigFoodSizeRange) * 0.54f;
                }
                break;
            case 7:
                type = 2;
                if (Platform.get().getPlatformType().isWeb()) {
                    size = ClientRnd.i().fromRange(SharedConfig.i().toxicFoodSizeRange);
                } else {
                    size = ClientRnd.i().fromRange(SharedConfig.i().toxicFoodSizeRange) * 0.5f;
                }

                break;
            case 8:
                type = 2;
                // This skin takes its size from the range as is, on every platform.
                size = ClientRnd.i().fromRange(SharedConfig.i().toxicBigFoodSizeRange);
                break;
            default:
                throw Panic.shouldNeverReachHere();
        }
        int rgb = SharedConfig.i().getColor(colorIndex);
        // The palette entry is unpacked from 0xRRGGBB into byte channels; the alpha byte is random
        // per food.
        color = Color.toFloatBits((rgb & 0xFF0000) >> 16, (rgb & 0xFF00) >> 8, (rgb & 0xFF),
                MathUtils.random(0, 255));
        // The same value sets the quad's fixed tilt and the speed and direction of its wobble.
        rotation = MathUtils.random(-360f, 360f);
        setPosition(x, y);
        startTime = ClientTime.foregroundTime();
    }

    @Override
    public void act(float delta) {
        if (eatenBy != null && ttlLeft > 0) {
            // Covers the remaining share of the gap to a moving mouth. For example, ttlLeft 0.3
            // and delta 0.1 cover a third of the gap and leave 0.2. When delta reaches ttlLeft
            // the share is clamped to 1, so the food lands on the mouth.
            float progress = M.clamp(delta / ttlLeft, 0, 1);
            ttlLeft -= Math.min(ttlLeft, delta);
            setPosition(M.lerp(getX(), eatenBy.getMouthX(), progress),
                        M.lerp(getY(), eatenBy.getMouthY(), progress));
            // Shrinks linearly to zero at the mouth; ttlTotal 0.3 with ttlLeft 0.2 gives a scale
            // of about 0.67.
            scale = ttlLeft / ttlTotal;
        }
        if (foodRemoving) {
            animationDuration -= delta;
            if (animationDuration <= 0) {
                // Calls the parent's remove directly, since this class's remove would only restart
                // the fade.
                super.remove();
            }
        } else {
            animationDuration += delta;
        }
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        if (getDebug()) {
            Color oldColor = new Color(shapes.getColor());
            shapes.setColor(Color.YELLOW);
            shapes.rect(getX() - size / 2, getY() - size / 2, size, size);
            shapes.setColor(oldColor);
        }
    }

    @Override
    public void eaten(SnakeView snakeView, float timeToLive) {
        eatenBy = snakeView;
        ttlTotal = timeToLive;
        ttlLeft = timeToLive;
    }

    @Override
    public int fillVertices(float[] target, int index) {
        // Elapsed foreground milliseconds become seconds, scaled by 0.2 and by rotation, and
        // wrapped into degrees.
        float angle = (float) ((ClientTime.foregroundTime() - startTime) / 1000 * 0.2f % 360 * rotation % 360);
        float time = foodRemoving ? (float) SharedConfig.i().toxicFoodDisappearingTime : (float) SharedConfig.i().foodAppearingTime;
        // Grows from zero to size over the appear time, or shrinks with the fade clock. With an
        // appear time of 500 ms and animationDuration 0.25 s, width is 250 * size / 500, half
        // size; beyond 500 ms it stays at size.
        float width = Math.min(animationDuration * 1000, time) * this.size / time;
        float height = width;
        float cx = getX() - width / 2;
        // The centre is offset by 5 units along a circle driven by the angle, giving a slow wobble
        // around the food's position.
        float r = MathUtils.sinDeg(angle) * 5;
        cx += r;
        float cy = getY() - height / 2;
        r = MathUtils.cosDeg(angle) * 5;
        cy += r;
        float centerX = cx + width / 2;
        float centerY = cy + height / 2;
        // Corners relative to the centre: v1 bottom left, v2 top left, v3 top right, v4 bottom
        // right.
        float v1x = -width / 2;
        float v1y = -height / 2;
        float v2x = v1x;
        float v2y = -v1y;
        float v3x = -v1x;
        float v3y = -v1y;
        float v4x = v3x;
        float v4y = v1y;
        if (scale != 1) {
            v1x *= scale;
            v1y *= scale;
            v2x *= scale;
            v2y *= scale;
            v3x *= scale;
            v3y *= scale;
            v4x *= scale;
            v4y *= scale;
        }
        if (rotation != 0) {
            float cos = MathUtils.cosDeg(rotation);
            float sin = MathUtils.sinDeg(rotation);
            float x, y;
            x = cos * v1x - sin * v1y;
            y = sin * v1x + cos * v1y;
            v1x = x;
            v1y = y;
            x = cos * v2x - sin * v2y;
            y = sin * v2x + cos * v2y;
            v2x = x;
            v2y = y;
            x = cos * v3x - sin * v3y;
            y = sin * v3x + cos * v3y;
            v3x = x;
            v3y = y;
            // Only three corners are rotated; the fourth completes the parallelogram as v1 + v3 -
            // v2.
            v4x = v1x + (v3x - v2x);
            v4y = v3y - (v2y - v1y);
        }
        v1x += centerX;
        v1y += centerY;
        v2x += centerX;
        v2y += centerY;
        v3x += centerX;
        v3y += centerY;
        v4x += centerX;
        v4y += centerY;
        //bottom left
        target[index++] = v1x;
        target[index++] = v1y;
        target[index++] = color;
        // The v coordinate is 1 at the bottom edge and 0 at the top.
        target[index++] = 0;
        target[index++] = 1;
        target[index++] = type;
        //top left
        target[index++] = v2x;
        target[index++] = v2y;
        target[index++] = color;
        target[index++] = 0;
        target[index++] = 0;
        target[index++] = type;
        //top right
        target[index++] = v3x;
        target[index++] = v3y;
        target[index++] = color;
        target[index++] = 1;
        target[index++] = 0;
        target[index++] = type;
        //bottom right
        target[index++] = v4x;
        target[index++] = v4y;
        target[index++] = color;
        target[index++] = 1;
        target[index++] = 1;
        target[index++] = type;
        // Returns the next free slot, 24 past the index passed in.
        return index;
    }

    @Override
    public boolean remove() {
        // Toxic food stays attached and fades over toxicFoodDisappearingTime milliseconds,
        // starting from full size whatever its current size; act detaches it once the timer
        // reaches zero.
        if (skin.isToxic()) {
            animationDuration = ((float) SharedConfig.i().toxicFoodDisappearingTime) / 1000;
            foodRemoving = true;
            return true;
        } else {
            return super.remove();
        }
    }
}
