package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

/**
 * Per-skill timing, looked up through SharedConfigMeta.skills by Skill.
 */
@GameSerializable
public class SkillDecl {

    public int cooldown;
    public int duration;

}
