/*
 * Serializable offer template whose sole setting is an oldPrice float.
 */
package net.garlelor.snake.game.offers;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class NoAdsTemplate implements OfferTemplate {
    public float oldPrice;
}
