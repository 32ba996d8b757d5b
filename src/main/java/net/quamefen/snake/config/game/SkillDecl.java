/*
 * Serializable cooldown and duration settings, as integers, for a single skill.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class SkillDecl {

    public int cooldown;
    public int duration;

}
