/*
 * Serializable offer template with no fields, so it carries no settings beyond its type.
 */
package net.garlelor.snake.game.offers;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class NoAdsInfinitelyTemplate implements OfferTemplate {
}
