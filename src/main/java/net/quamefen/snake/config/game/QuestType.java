/*
 * Quest kinds; only MAX_WEIGHT sets max to true, and the other three set it to false.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum QuestType {
    MAX_WEIGHT(true),
    KILLS(false),
    BOOSTERS(false),
    TOP10TIME(false);

    public final boolean max;

    QuestType(boolean max) {
        this.max = max;
    }
}
