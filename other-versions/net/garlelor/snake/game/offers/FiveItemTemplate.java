/*
 * Serializable offer template bundling a list of ImproveDecl entries, an artifacts level and an
 * oldPrice.
 */
package net.garlelor.snake.game.offers;

import java.util.List;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class FiveItemTemplate implements OfferTemplate {
    public List<ImproveDecl> improves;
    public int artifactsLevel;
    public float oldPrice;
}
