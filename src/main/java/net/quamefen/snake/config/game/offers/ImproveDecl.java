/*
 * Plain data pairing an ImproveType with a float value, with no behaviour.
 */
package net.quamefen.snake.config.game.offers;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class ImproveDecl {
    public ImproveType type;
    public float value;
}
