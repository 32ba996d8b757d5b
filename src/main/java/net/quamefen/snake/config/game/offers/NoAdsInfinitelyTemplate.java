/*
 * An OfferTemplate with no fields, so an instance carries only its type.
 */
package net.quamefen.snake.config.game.offers;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class NoAdsInfinitelyTemplate implements OfferTemplate {

}
