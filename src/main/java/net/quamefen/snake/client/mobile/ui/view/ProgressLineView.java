/*
 * Draws a bar over the remaining time of one active skill. onSkillsUpdate stores the latest state
 * for this view's skill. Each act frame then turns usedTime, duration and the client game time
 * into a progress value and pads the drawable by that share of the view width.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.engine.client.util.ColorDrawable;
import net.quamefen.snake.engine.client.util.PadDrawable;
import net.quamefen.snake.game.command.FSkillState;
import net.quamefen.snake.game.command.SkillsUpdate;

public class ProgressLineView extends Image
{
    /**
     * Null before the first update, or when an update has no entry for this skill; the bar is
     * hidden in both cases.
     */
    private FSkillState skillState;
    private final PadDrawable drawable = new PadDrawable(new ColorDrawable(UIAssets.WHITE_PIXEL.getTextureRegion(),
            Style.DEFAULT_COLOR), 0f, 0f, 0f, 0f);
    private final Skill skill;

    public ProgressLineView(Skill skill)
    {
        this.skill = skill;
    }

    @Override public void act(float delta)
    {
        super.act(delta);

        // An inactive or missing state removes the drawable, so nothing is drawn until the skill
        // is activated again.
        if (skillState == null || !skillState.activated)
        {
            setDrawable(null);
            return;
        }

        double startTime = skillState.usedTime;
        double finishTime = startTime + skillState.duration;
        double gameTime = ClientTime.gameTime();
        float progress = M.progress(startTime, finishTime, gameTime);
        // The padding scales with width: progress 0.4 on a 200-wide view pads by 80.
        drawable.setPadding(0f, progress * getWidth(), 0f, 0f);
        setDrawable(drawable);
    }

    public void onSkillsUpdate(SkillsUpdate update)
    {
        // Replaced on every update, so a skill missing from the latest map hides the bar on the
        // next frame.
        skillState = update.skills.get(skill);
    }
}
