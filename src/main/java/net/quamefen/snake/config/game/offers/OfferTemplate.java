/*
 * Empty interface shared by the offer template classes, so OfferDecl.template can hold any of
 * them.
 */
package net.quamefen.snake.config.game.offers;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public interface OfferTemplate {

}
