/*
 * Enumeration of the three offer kinds that an OfferDecl can declare.
 */
package net.quamefen.snake.config.game.offers;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum OfferType {
    ARCHIVED,
    PERMANENT,
    ONE_TIME
}
