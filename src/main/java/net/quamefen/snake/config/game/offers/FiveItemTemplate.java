/*
 * Data-only OfferTemplate holding a list of ImproveDecl entries, an int artifactsLevel and a float
 * oldPrice.
 */
package net.quamefen.snake.config.game.offers;

import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class FiveItemTemplate implements OfferTemplate {
    public List<ImproveDecl> improves;
    public int artifactsLevel;
    public float oldPrice;
}
