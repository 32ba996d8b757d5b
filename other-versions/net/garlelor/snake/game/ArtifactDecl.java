/*
 * Serializable declaration of an artifact: a float value and an int price in essence.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class ArtifactDecl {
    public float value;
    public int essencePrice;
}
