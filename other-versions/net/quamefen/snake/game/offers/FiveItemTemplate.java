/*
 * Serializable offer template with an old price, a list of improvement declarations and an
 * artifacts level.
 */
package net.quamefen.snake.game.offers;

import java.util.List;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class FiveItemTemplate implements OfferTemplate {
    public float oldPrice;
    public List<ImproveDecl> improves;
    public int artifactsLevel;
}
