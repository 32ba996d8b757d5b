/*
 * Data-only OfferTemplate with a single float field, oldPrice.
 */
package net.quamefen.snake.config.game.offers;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class NoAdsTemplate implements OfferTemplate {
    public float oldPrice;
}
