/*
 * Shows one extra-life icon with a clock overlay that counts down a cooldown given through
 * setCooldown, then detaches the view from its parent. Timing follows the player snake's own
 * clock, read on each act call, and nothing updates while there is no player snake.
 */
package net.garlelor.snake.client.ui.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.garlelor.snake.client.ui.common.ClockImage;
import net.garlelor.snake.client.view.GameView;
import net.garlelor.snake.common.util.M;
import net.garlelor.snake.engine.client.asset.ImageAsset;
import net.garlelor.snake.engine.client.boxlayout.Align;
import net.garlelor.snake.engine.client.boxlayout.Box;

public class ExtraLifeView extends Box<ExtraLifeView> {
    private GameView gameView;
    private ClockImage clockImage;
    /**
     * Both times are on the snake's clock; an expiration of zero means no cooldown is running.
     */
    private double cooldownStartTime;
    private double cooldownExpirationTime;

    public ExtraLifeView(GameView gameView, ImageAsset extraLifeIcon, ImageAsset clockImageAsset) {
        this.gameView = gameView;
        child(Box.props(Align.CENTER), new Image(extraLifeIcon.getDrawable()));
        clockImage = new ClockImage(clockImageAsset.getTextureRegion(), true);
        child(Box.props(Align.CENTER), clockImage);
        // The clock stays hidden until setCooldown receives a positive expiration time.
        clockImage.setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (gameView.getPlayerSnake() != null) {
            double time = gameView.getPlayerSnake().getTime();

            // While the snake time has not passed the expiration, the clock progress is refreshed.
            // Once it passes a set cooldown, the times reset to zero and the view removes itself.
            // With no cooldown set, the expiration > 0 check skips the second branch.
            if (time <= cooldownExpirationTime)
                clockImage.setProgress(M.progressDescending(cooldownStartTime, cooldownExpirationTime, time), 0.01f);
            else if (cooldownExpirationTime > 0 && time > cooldownExpirationTime) {
                cooldownStartTime = 0;
                cooldownExpirationTime = 0;
                remove();
            }
        }
    }

    public void setCooldown(double cooldownStartTime, double cooldownExpirationTime) {
        // An expiration of zero or less hides the clock, and act picks up the new times on its
        // next frame.
        clockImage.setVisible(cooldownExpirationTime > 0);
        this.cooldownStartTime = cooldownStartTime;
        this.cooldownExpirationTime = cooldownExpirationTime;
    }
}
