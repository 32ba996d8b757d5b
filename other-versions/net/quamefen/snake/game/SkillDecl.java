/*
 * Serializable duration and cooldown settings, as integers, for one skill.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class SkillDecl {
    public int duration;

    public int cooldown;
}
