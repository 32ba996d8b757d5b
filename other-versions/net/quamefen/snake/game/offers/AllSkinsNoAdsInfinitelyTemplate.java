/*
 * Serializable offer template that holds only an old price as a float.
 */
package net.quamefen.snake.game.offers;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class AllSkinsNoAdsInfinitelyTemplate implements OfferTemplate {
    public float oldPrice;
}
