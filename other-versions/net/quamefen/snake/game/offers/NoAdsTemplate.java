/*
 * Serializable offer template that carries only an old price value.
 */
package net.quamefen.snake.game.offers;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class NoAdsTemplate implements OfferTemplate {
    public float oldPrice;
}
