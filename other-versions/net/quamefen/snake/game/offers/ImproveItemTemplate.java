/*
 * Offer template for a single improvement declaration, with a no-ads flag and an old price.
 */
package net.quamefen.snake.game.offers;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class ImproveItemTemplate implements OfferTemplate {
    public ImproveDecl improve;
    public boolean noAds;
    public float oldPrice;
}
