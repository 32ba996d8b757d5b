/*
 * Serializable set of three offer kinds, assigned through OfferDecl.type.
 */
package net.garlelor.snake.game.offers;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public enum OfferType {
    ARCHIVED, PERMANENT, ONE_TIME
}
