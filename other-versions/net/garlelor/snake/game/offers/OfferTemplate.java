/*
 * Empty marker interface that gives OfferDecl.template one type covering every offer template
 * class.
 */
package net.garlelor.snake.game.offers;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public interface OfferTemplate {
}
