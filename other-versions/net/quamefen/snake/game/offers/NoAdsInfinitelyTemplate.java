/*
 * Serializable offer template with no fields, identified only by its class.
 */
package net.quamefen.snake.game.offers;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class NoAdsInfinitelyTemplate implements OfferTemplate {
}
