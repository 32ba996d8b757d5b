package net.garlelor.snake.client.ui.game;

import java.util.LinkedList;

import net.garlelor.snake.client.view.GameView;
import net.garlelor.snake.engine.client.asset.ImageAsset;
import net.garlelor.snake.engine.client.boxlayout.Box;
import net.garlelor.snake.game.command.ExtraLivesUpdate;
import net.garlelor.snake.game.model.Snake;

/**
 * One ExtraLifeView per extra life. A drop in the count starts a cooldown on the surplus icons instead
 * of removing it at once.
 */
public class ExtraLivesView extends Box<ExtraLivesView> {
    private final GameView gameView;
    private LinkedList<ExtraLifeView> extraLives = new LinkedList<>();
    private ImageAsset extraLifeIcon;
    private final ImageAsset clockImageAsset;
    private double extraLifeCooldownExpirationTime;
    private int pendingExtraLivesCount;

    public ExtraLivesView(GameView gameView, ImageAsset extraLifeIcon, ImageAsset clockImageAsset) {
        this.gameView = gameView;
        this.extraLifeIcon = extraLifeIcon;
        this.clockImageAsset = clockImageAsset;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        Snake snake = gameView.getPlayerSnake();
        if (snake == null)
            return;

        // Drops the surplus entries from the list once their cooldown passes. The icon itself leaves the
        // screen through its own act.
        if (extraLifeCooldownExpirationTime > 0 && snake.getTime() > extraLifeCooldownExpirationTime) {
            while (extraLives.size() > pendingExtraLivesCount)
                extraLives.removeLast();
            extraLifeCooldownExpirationTime = 0;
        }
    }

    public void onUpdate(ExtraLivesUpdate update) {
        int extraLivesCount = update.getExtraLives();
        pendingExtraLivesCount = extraLivesCount;

        // Only adds icons; the list shrinks through the cooldown path in act.
        for (int i = extraLives.size(); i < extraLivesCount; i += 1) {
            ExtraLifeView extraLifeView = new ExtraLifeView(gameView, extraLifeIcon, clockImageAsset);
            extraLives.add(extraLifeView);
            child(extraLifeView);
        }

        // Every surplus entry receives the cooldown.
        if (extraLivesCount < extraLives.size()) {
            extraLifeCooldownExpirationTime = update.getCooldownExpirationTime();
            for (int i = Math.max(extraLivesCount, 0); i < extraLives.size(); i += 1)
                extraLives.get(i).setCooldown(update.getCooldownStartTime(), extraLifeCooldownExpirationTime);
        }
    }
}
