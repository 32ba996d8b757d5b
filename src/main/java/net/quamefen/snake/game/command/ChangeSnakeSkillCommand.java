/*
 * Replica command that marks one skill as used or unused on the target snake. It calls
 * setSkillUsed with the stored skill and flag. The no-arg constructor leaves the skill null and
 * the flag false.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.model.Snake;

@GameSerializable
public class ChangeSnakeSkillCommand extends ReplicaCommand {
    public final Skill skill;
    public final boolean value;

    public ChangeSnakeSkillCommand() {
        this.skill = null;
        this.value = false;
    }

    public ChangeSnakeSkillCommand(int entityId, Skill skill, boolean value) {
        super(entityId);
        this.skill = skill;
        this.value = value;
    }


    @Override
    public void workEntity(Snake snake) {
        snake.setSkillUsed(skill, value);
    }
}
