/*
 * Serializable message carrying a single boost essence amount. The empty constructor leaves the
 * amount at zero.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class BoostEssenceUpdate {

    public int boostEssence;

    public BoostEssenceUpdate() {

    }

    public BoostEssenceUpdate(int boostEssence) {
        this.boostEssence = boostEssence;
    }
}
