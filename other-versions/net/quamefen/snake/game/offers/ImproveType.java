/*
 * Serializable set of the improvement kinds that an ImproveDecl can name.
 */
package net.quamefen.snake.game.offers;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public enum ImproveType {
    ESSENCE,
    MAGNET,
    GAIN_WEIGHT,
}
