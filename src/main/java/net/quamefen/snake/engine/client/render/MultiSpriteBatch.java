package net.quamefen.snake.engine.client.render;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A batch that draws sprites and polygon regions alike; the debug panel shows its renderCalls when
 * a scene draws through one.
 */
public class MultiSpriteBatch extends PolygonSpriteBatch {

    public MultiSpriteBatch(int size) {
        super(size);
    }
}
