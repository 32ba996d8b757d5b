/*
 * Keeps a row of boost widgets in step with the player snake's current boost list, once per frame.
 * The act method grows or trims the list of BoostView children to match the number of boosts, then
 * gives each widget its boost by position. All widgets share the four image assets passed to the
 * constructor. Nothing changes while the game view has no player snake.
 */
package net.quamefen.snake.client.ui.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.model.Boost;
import net.quamefen.snake.game.model.Snake;

public class BoostListView extends Box<BoostListView> {
    private final List<BoostView> boostViews = new ArrayList<BoostView>();

    private final GameView gameView;

    private final ImageAsset backImageAsset;
    private final ImageAsset cdBackImageAsset;
    private final ImageAsset clockImageAsset;
    private final Map<FoodSkin, ImageAsset> boostsMap;

    public BoostListView(GameView gameView, ImageAsset backImageAsset, ImageAsset cdBackImageAsset, ImageAsset clockImageAsset, Map<FoodSkin, ImageAsset> boostsMap) {
        this.gameView = gameView;
        this.backImageAsset = backImageAsset;
        this.cdBackImageAsset = cdBackImageAsset;
        this.clockImageAsset = clockImageAsset;
        this.boostsMap = boostsMap;
    }

    @Override public void act(float delta) {
        super.act(delta);
        Snake snake = gameView.getPlayerSnake();
        if (snake != null) {
            List<Boost> boosts = snake.getBoosts();
            // The loop starts at the current widget count, so only missing widgets are created;
            // with 2 widgets and 4 boosts it builds two, for indices 2 and 3.
            for (int i = boostViews.size(); i < boosts.size(); i++) {
                BoostView boostView = new BoostView(backImageAsset, cdBackImageAsset, clockImageAsset, boostsMap);
                boostViews.add(boostView);
                this.child(boostView);
            }
            // Entries are removed at index boosts.size() from both the children and boostViews,
            // which keeps their positions aligned; with 5 widgets and 3 boosts it removes index 3
            // twice.
            while (boostViews.size() > boosts.size()) {
                this.removeChildIndex(boosts.size());
                boostViews.remove(boosts.size());
            }
            for (int i = 0; i < boosts.size(); i++) {
                boostViews.get(i).setBoost(snake, boosts.get(i));
            }
        }
    }
}
