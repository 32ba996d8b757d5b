/*
 * Pairs an improvement kind with its float value for use in offer templates.
 */
package net.quamefen.snake.game.offers;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class ImproveDecl {
    public ImproveType type;
    public float value;
}
