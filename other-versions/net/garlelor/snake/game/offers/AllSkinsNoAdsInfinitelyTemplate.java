/*
 * Serializable offer template whose only setting is an oldPrice float.
 */
package net.garlelor.snake.game.offers;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class AllSkinsNoAdsInfinitelyTemplate implements OfferTemplate {
    public float oldPrice;
}
