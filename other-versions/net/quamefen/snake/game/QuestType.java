/*
 * Quest kinds; max is true only for MAX_WEIGHT, so Quest.applyResult keeps its highest value
 * instead of a running total.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public enum QuestType {
    MAX_WEIGHT(true), KILLS(false), BOOSTERS(false), TOP10TIME(false);

    public final boolean max;

    QuestType(boolean max) {
        this.max = max;
    }
}
