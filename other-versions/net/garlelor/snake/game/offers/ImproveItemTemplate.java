/*
 * Serializable offer template holding a single ImproveDecl, an oldPrice and a noAds flag.
 */
package net.garlelor.snake.game.offers;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class ImproveItemTemplate implements OfferTemplate {
    public ImproveDecl improve;
    public float oldPrice;
    public boolean noAds;
}
