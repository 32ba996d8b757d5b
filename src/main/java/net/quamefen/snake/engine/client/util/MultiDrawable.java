/*
 * Draws several drawables into the same bounds in the order they were added, so later items paint
 * over earlier ones.
 */
package net.quamefen.snake.engine.client.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.ArrayList;
import java.util.List;

public class MultiDrawable extends BaseDrawable {

    private final List<Drawable> items = new ArrayList<Drawable>();

    public MultiDrawable() {
        /* NOOP */
    }

    /**
     * Returns this so that calls to add can be chained.
     */
    public MultiDrawable add(Drawable drawable) {
        items.add(drawable);
        return this;
    }

    /**
     * Wraps the item in a PadDrawable, so only this item is inset by the given amounts.
     */
    public MultiDrawable add(Drawable drawable, float left, float right, float top, float bottom) {
        return add(new PadDrawable(drawable, left, right, top, bottom));
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        for (int i = 0 ; i < items.size() ; ++i) {
            items.get(i).draw(batch, x, y, width, height);
        }
    }
}
