/*
 * Serializable pair of an ImproveType and a float value, used inside offer templates.
 */
package net.garlelor.snake.game.offers;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class ImproveDecl {
    public ImproveType type;
    public float value;
}
