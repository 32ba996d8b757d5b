/*
 * Shows one skill as a button layered from the skill icon, a cooldown clock and an active-duration
 * clock. Pressing it uses the skill for the player's snake, and lifting the same finger stops it.
 * Each frame act reads the inherited skillState, the game time and the player snake to set
 * visibility, icon alpha and both clock progresses.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.controller.PlayerSnakeController;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.common.ClockImage;
import net.quamefen.snake.client.ui.game.SkillView;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeView;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.model.Snake;

/**
 * Skill view to display skill state, usage button and run cooldown indicators.
 */
public class SkillViewMobile extends SkillView {
    private final GameView gameView;
    private final Image skillImage;
    private final ClockImage cooldownImage;
    private final ClockImage activatedImage;

    public SkillViewMobile(final GameView gameView, final Skill skill) {
        super(skill);

        this.gameView = gameView;

        child(Box.props(Align.CENTER), skillImage = UIAssetsMobile.SKILLS.get(skill).createImage());
        child(Box.props(Align.CENTER), cooldownImage = new ClockImage(UIAssetsMobile.SKILL_DARK.getTextureRegion()));
        child(Box.props(Align.CENTER), activatedImage = new ClockImage(UIAssetsMobile.SKILL_ACTIVE.getTextureRegion()));
        // Hidden until act finds a player snake.
        setVisible(false);

        addListener(new InputListener() {
            // Pointer that started the current press, or -1 when none; only that pointer's release
            // stops the skill, so another finger lifting has no effect.
            private int skillTouchDownPointer = -1;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SnakeView playerSnakeView = gameView.getPlayerSnakeView();
                // Returning false declines the press, so touchUp is never delivered for it and the
                // pointer is not recorded.
                if (!PlayerSnakeController.isValidSnake(playerSnakeView)) {
                    return false;
                }

                skillTouchDownPointer = pointer;
                PlayerSnakeController.useSkill(playerSnakeView.getSnake(), skill);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (skillTouchDownPointer == pointer) {
                    PlayerSnakeController.stopUseSkill(skill);
                    skillTouchDownPointer = -1;
                }
            }
        });
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        Snake playerSnake = gameView.getPlayerSnake();
        if (playerSnake == null) {
            setVisible(false);
        } else {
            setVisible(true);

            double gameTime = ClientTime.gameTime();

            boolean active = this.skillState != null && this.skillState.activated;
            boolean canUseSkill = playerSnake.canUseSkill(skill);
            // Ready needs a state, permission and the cooldown fully elapsed; with usedTime 10 and
            // cooldown 5, gameTime 15 is not ready because the test is strict, but 15.1 is.
            boolean ready =
                    this.skillState != null
                            && canUseSkill
                            && (this.skillState.usedTime + this.skillState.cooldown < gameTime);

            // The icon is fully opaque only while the skill is active and half transparent
            // otherwise.
            this.skillImage.getColor().a = active ? 1f : 0.5f;

            cooldownImage.setVisible(false);
            // The cooldown clock shows only while the skill is usable but neither active nor
            // ready; its progress spans usedTime to usedTime plus cooldown.
            if (!active && !ready && canUseSkill) {
                cooldownImage.setVisible(true);
                if (this.skillState != null) {
                    cooldownImage.setProgress(
                            M.progressDescending(
                                    this.skillState.usedTime,
                                    this.skillState.usedTime + this.skillState.cooldown,
                                    gameTime));
                }
            }
            activatedImage.setVisible(active);
            // Progress is updated even while the clock is hidden, spanning usedTime to usedTime
            // plus duration.
            if (this.skillState != null) {
                activatedImage.setProgress(
                        M.progressDescending(
                                this.skillState.usedTime,
                                this.skillState.usedTime + this.skillState.duration,
                                gameTime));
            }
        }
    }
}
