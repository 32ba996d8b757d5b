/*
 * Serializable pair of integers, cooldown and duration, for one skill.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class SkillDecl {

    public int cooldown;
    public int duration;

}
