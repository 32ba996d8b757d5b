package net.quamefen.snake.client.ui.game;

import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.command.FSkillState;
import net.quamefen.snake.game.command.SkillsUpdate;

/**
 * One skill on the dashboard, with the last state the game sent for it (null until then).
 */
public abstract class SkillView extends Box<SkillView> {
    protected final Skill skill;
    protected FSkillState skillState;

    public SkillView(Skill skill) {
        this.skill = skill;
    }

    /**
     * An update without this skill leaves the last state.
     */
    public void update(SkillsUpdate update) {
        FSkillState state = update.skills != null ? update.skills.get(skill) : null;
        if (state != null) {
            skillState = state;
        }
    }
}
