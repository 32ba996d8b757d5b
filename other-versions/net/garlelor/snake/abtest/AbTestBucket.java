/*
 * Named A/B test bucket whose assignToNewUsers flag starts as true.
 */
package net.garlelor.snake.abtest;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class AbTestBucket {
    public String name;
    public boolean assignToNewUsers = true;
}
