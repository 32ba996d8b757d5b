/*
 * Shows the player's extra lives as a row of ExtraLifeView children and tracks the cooldown of the
 * life being used up. onUpdate adds icons when the server's count grows. When the count drops
 * below the number of icons, it starts the cooldown on the last icon. Once the player snake's time
 * passes that expiration, act drops the icon from the list, while the icon removes itself from the
 * display.
 */
package net.quamefen.snake.client.ui.game;

import java.util.LinkedList;

import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.command.ExtraLivesUpdate;
import net.quamefen.snake.game.model.Snake;

public class ExtraLivesView extends Box<ExtraLivesView> {
    private LinkedList<ExtraLifeView> extraLives = new LinkedList<ExtraLifeView>();
    private double extraLifeCooldownExpirationTime;

    private final GameView gameView;

    private ImageAsset extraLifeIcon;
    private final ImageAsset clockImageAsset;

    public ExtraLivesView(GameView gameView, ImageAsset extraLifeIcon, ImageAsset clockImageAsset) {
        this.gameView = gameView;
        this.extraLifeIcon = extraLifeIcon;
        this.clockImageAsset = clockImageAsset;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Snake snake = gameView.getPlayerSnake();
        // Checking for a positive expiration limits this to the period while a cooldown is
        // running.
        if (snake != null && extraLifeCooldownExpirationTime > 0) {
            if (snake.getTime() > extraLifeCooldownExpirationTime) {
                // Only the list entry is removed here; the matching ExtraLifeView detaches itself
                // in its own act when it sees the same expiration pass.
                this.extraLives.removeLast();
                extraLifeCooldownExpirationTime = 0;
            }
        }
    }

    public void onUpdate(ExtraLivesUpdate extraLivesUpdate) {
        int extraLivesCount = extraLivesUpdate.getExtraLives();
        for (int i = extraLives.size(); i < extraLivesCount; i++) {
            ExtraLifeView extraLifeView = new ExtraLifeView(gameView,  extraLifeIcon, clockImageAsset);
            this.extraLives.add(extraLifeView);
            this.child(extraLifeView);
        }

        // Only the last icon gets the cooldown on each update; for example, 3 icons and a count of
        // 2 start the countdown on the third icon.
        if (extraLivesCount < extraLives.size()) {
            extraLifeCooldownExpirationTime = extraLivesUpdate.getCooldownExpirationTime();
            extraLives.getLast().setCooldown(extraLivesUpdate.getCooldownStartTime(), extraLifeCooldownExpirationTime);
        }
    }

}
