/*
 * Data-only OfferTemplate carrying one ImproveDecl, a boolean noAds flag and a float oldPrice.
 */
package net.quamefen.snake.config.game.offers;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class ImproveItemTemplate implements OfferTemplate {
    public ImproveDecl improve;
    public boolean noAds;
    public float oldPrice;
}
