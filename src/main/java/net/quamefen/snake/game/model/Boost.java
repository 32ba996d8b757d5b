package net.quamefen.snake.game.model;

import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * A booster in effect on a snake: its kind, strength, and the game time it started and ends.
 */
@GameSerializable
public class Boost {
    public FoodSkin type;
    public float value;
    public double start;
    public double expiration;

    public Boost() {
    }

    public Boost(FoodSkin type, float value, double start, double expiration) {
        this.type = type;
        this.value = value;
        this.start = start;
        this.expiration = expiration;
    }

    @Override
    public String toString() {
        return "Boost{type=" + type + ", value=" + value + ", start=" + start + ", expiration=" + expiration + "}";
    }
}
