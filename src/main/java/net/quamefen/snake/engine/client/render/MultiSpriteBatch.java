package net.quamefen.snake.engine.client.render;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * The scene batch that draws sprites and polygon regions alike; the debug panel reads its
 * renderCalls.
 */
public class MultiSpriteBatch extends PolygonSpriteBatch {

    public MultiSpriteBatch(int size) {
        super(size);
    }
}
