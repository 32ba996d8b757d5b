/*
 * Serializable leaderboard entry pairing a name with a float weight. The empty constructor leaves
 * the name null and the weight zero.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class RatingItem {
    public final String name;
    public final float weight;

    public RatingItem() {
        this.name = null;
        this.weight = 0;
    }

    public RatingItem(String name, float weight) {
        this.name = name;
        this.weight = weight;
    }
}
