/*
 * Serializable enum of offer kinds: archived, permanent and one-time.
 */
package net.quamefen.snake.game.offers;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public enum OfferType {
    ARCHIVED,
    PERMANENT,
    ONE_TIME,
}
