/*
 * Enumeration of the three improvement kinds that an ImproveDecl can name.
 */
package net.quamefen.snake.config.game.offers;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum ImproveType {
    ESSENCE,
    MAGNET,
    GAIN_WEIGHT
}
