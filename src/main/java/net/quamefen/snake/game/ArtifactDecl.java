package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class ArtifactDecl {
    /**
     * Both fields default to zero when they are not set.
     */
    public int essencePrice;
    public float value;
}
