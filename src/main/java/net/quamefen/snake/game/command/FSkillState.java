package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * One skill of the player's snake: when it was last used, its cooldown and duration (game time), and
 * whether it is on now.
 */
@GameSerializable
public class FSkillState {
    public double usedTime;
    public int cooldown;
    public int duration;
    public boolean activated;
}
