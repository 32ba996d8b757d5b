/*
 * Passes a skills update to every child of this box, in order. Each child must be a SkillView, and
 * any other child type fails the cast with a ClassCastException.
 */
package net.quamefen.snake.client.ui.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.command.SkillsUpdate;

public abstract class DashboardView extends Box<DashboardView> {
    public void onSkillsUpdate(SkillsUpdate skillsUpdate) {
        Array<Actor> views = this.getChildren();
        for (int i = 0; i < views.size; i++) {
            ((SkillView) views.get(i)).update(skillsUpdate);
        }
    }
}
