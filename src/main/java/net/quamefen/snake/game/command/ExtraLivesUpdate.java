/*
 * Holds the extra-life count together with a cooldown window, given as start and expiration times
 * in doubles. The fields are private and have no setters, so values come only from the
 * constructor. The no-arg constructor leaves everything at zero.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class ExtraLivesUpdate {

    private int extraLives;
    private double cooldownStartTime;
    private double cooldownExpirationTime;


    public ExtraLivesUpdate() {
    }

    public ExtraLivesUpdate(int extraLives, double cooldownStartTime, double cooldownExpirationTime) {
        this.extraLives = extraLives;
        this.cooldownStartTime = cooldownStartTime;
        this.cooldownExpirationTime = cooldownExpirationTime;
    }

    public double getCooldownExpirationTime() {
        return cooldownExpirationTime;
    }

    public double getCooldownStartTime() {
        return cooldownStartTime;
    }

    public int getExtraLives() {
        return extraLives;
    }
}
