/*
 * Serializable artifact offer: its essence price and a float effect value.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class ArtifactDecl {
    public int essencePrice;
    public float value;
}
