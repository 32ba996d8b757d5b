/*
 * Mirrors the player snake's boost list as a row of BoostView children, resized on every act call.
 * Widgets are added or dropped at the end, so that after each call widget i shows boost i. Each
 * new widget gets the same four assets from the constructor. While the game view has no player
 * snake, the widgets are left as they are.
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
    private final List<BoostView> boostViews = new ArrayList<>();
    private final GameView gameView;
    private final ImageAsset backImageAsset;
    private final ImageAsset cdBackImageAsset;
    private final ImageAsset clockImageAsset;
    private final Map<FoodSkin, ImageAsset> boostsMap;

    public BoostListView(GameView gameView,
        ImageAsset backImageAsset,
        ImageAsset cdBackImageAsset,
        ImageAsset clockImageAsset,
        Map<FoodSkin, ImageAsset> boostsMap) {
        this.gameView = gameView;
        this.backImageAsset = backImageAsset;
        this.cdBackImageAsset = cdBackImageAsset;
        this.clockImageAsset = clockImageAsset;
        this.boostsMap = boostsMap;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        Snake playerSnake = gameView.getPlayerSnake();
        if (playerSnake != null) {
            List<Boost> boosts = playerSnake.getBoosts();

            // Only the missing tail is created: with 1 widget and 3 boosts, new widgets are added
            // for indices 1 and 2.
            for (int i = boostViews.size(); i < boosts.size(); i += 1) {
                BoostView boostView = new BoostView(backImageAsset, cdBackImageAsset, clockImageAsset, boostsMap);
                boostViews.add(boostView);
                child(boostView);
            }

            // Index boosts.size() is removed from the children and from boostViews together, so
            // the two lists stay aligned; 4 widgets for 2 boosts means removing index 2 twice.
            while (boostViews.size() > boosts.size()) {
                removeChildIndex(boosts.size());
                boostViews.remove(boosts.size());
            }

            // Every widget is given its boost again on each frame, together with the snake that
            // owns it.
            for (int i = 0; i < boosts.size(); i += 1)
                boostViews.get(i).setBoost(playerSnake, boosts.get(i));
        }
    }
}
