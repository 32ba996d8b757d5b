package net.quamefen.snake.game.command;

import java.util.Map;

import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * The state of each skill of the player's snake.
 */
@GameSerializable
public class SkillsUpdate {
    public Map<Skill, FSkillState> skills;

    public SkillsUpdate() {
    }

    public SkillsUpdate(Map<Skill, FSkillState> skills) {
        this.skills = skills;
    }
}
