/*
 * Draws a wrapped drawable inset by four paddings: left and bottom move the origin, and each pair
 * shrinks the size. Bounds 0, 0, 100, 50 with left 10, right 5, top 2 and bottom 3 become 10, 3,
 * 85, 45.
 */
package net.quamefen.snake.engine.client.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PadDrawable extends BaseDrawable {

    private final Drawable drawable;
    private float bottom, top, left, right;

    public PadDrawable(Drawable drawable, float left, float right, float top, float bottom) {
        this.drawable = drawable;
        setPadding(left, right, top, bottom);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        drawable.draw(batch, x + left, y + bottom, width - left - right, height - top - bottom);
    }

    /**
     * Stores the values as the draw inset without calling the superclass.
     */
    @Override
    public void setPadding(float left, float right, float top, float bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

}
