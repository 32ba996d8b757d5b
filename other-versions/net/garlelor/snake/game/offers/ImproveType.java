/*
 * Serializable set of the three improvement kinds that an ImproveDecl can name.
 */
package net.garlelor.snake.game.offers;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public enum ImproveType {
    ESSENCE,
    MAGNET,
    GAIN_WEIGHT
}
