/*
 * Serializable named bucket whose assignToNewUsers flag starts true.
 */
package net.quamefen.snake.abtest;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class AbTestBucket {
    public String name;
    public boolean assignToNewUsers = true;
}
