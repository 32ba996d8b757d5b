package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * A key frame of an animation: scale and alpha at its time.
 */
@GameSerializable
public class TweenPoint {
    public float scale;
    public float alpha;
}
