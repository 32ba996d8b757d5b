/*
 * Shows one extra-life icon with a clock overlay that counts down a cooldown, then removes itself
 * from its parent once that cooldown ends. The cooldown window is set through setCooldown, and act
 * compares it against the player snake's time rather than against frame deltas. The icon and the
 * clock are both centred, so the clock overlays the icon.
 */
package net.quamefen.snake.client.ui.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.quamefen.snake.client.ui.common.ClockImage;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.model.Snake;

public class ExtraLifeView extends Box<ExtraLifeView> {
    private final GameView gameView;

    private final ClockImage clockImage;
    private double cooldownStartTime;
    private double cooldownExpirationTime;

    public ExtraLifeView(GameView gameView, ImageAsset extraLifeIcon, ImageAsset clockImageAsset) {
        this.gameView = gameView;
        this.child(Box.props(Align.CENTER), new Image(extraLifeIcon.getDrawable()));

        clockImage = new ClockImage(clockImageAsset.getTextureRegion(), true);
        this.child(Box.props(Align.CENTER), clockImage);
        // The clock stays hidden until setCooldown receives an expiration time above 0.
        clockImage.setVisible(false);
    }

    public void setCooldown(double cooldownStartTime, double cooldownExpirationTime) {
        // An expiration of 0 or less hides the clock, and once the snake time passes that value
        // act takes neither branch.
        this.clockImage.setVisible(cooldownExpirationTime > 0);
        this.cooldownStartTime = cooldownStartTime;
        this.cooldownExpirationTime = cooldownExpirationTime;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Snake snake = gameView.getPlayerSnake();
        if (snake != null) {
            double time = snake.getTime();
            if (time <= cooldownExpirationTime) {
                // Progress comes from M.progressDescending over the window from start to
                // expiration, evaluated at the current snake time.
                clockImage.setProgress(M.progressDescending(cooldownStartTime, cooldownExpirationTime, time), 0.01f);
            } else if (cooldownExpirationTime > 0 && time > cooldownExpirationTime) {
                // Cooldown is over: this life is spent
                cooldownExpirationTime = 0;
                // Zeroing both times keeps the else-if branch from firing again on later frames.
                cooldownStartTime = 0;
                remove();
            }
        }
    }
}
