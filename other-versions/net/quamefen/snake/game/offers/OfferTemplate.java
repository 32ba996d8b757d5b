/*
 * Marker interface with no methods, implemented by the offer template classes.
 */
package net.quamefen.snake.game.offers;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public interface OfferTemplate {

}
