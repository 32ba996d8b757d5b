/*
 * Root of the in-game HUD, routing each server update to the widget that handles it. Subclasses
 * assign the five protected views. Each forwarding method uses its view without a null check, so a
 * view must be set before its update arrives. Party updates go to both the leaderboard and the
 * party pointers. The boost-essence, resize and worm-killed hooks are empty here, so only
 * subclasses that override them react to those events.
 */
package net.quamefen.snake.client.ui.game;

import net.quamefen.snake.engine.client.boxlayout.UIRoot;
import net.quamefen.snake.game.command.BoostEssenceUpdate;
import net.quamefen.snake.game.command.ExtraLivesUpdate;
import net.quamefen.snake.game.command.MinimapUpdate;
import net.quamefen.snake.game.command.PartyUpdate;
import net.quamefen.snake.game.command.RatingUpdate;
import net.quamefen.snake.game.command.SkillsUpdate;
import net.quamefen.snake.game.command.WormKilledUpdate;

public abstract class GameHud extends UIRoot<GameHud> {
    protected DashboardView dashboardView;
    protected ExtraLivesView extraLivesView;
    protected LeaderboardView leaderboardView;
    protected PartyPointersGroup partyPointersGroup;
    protected MinimapView minimapView;

    public void onBoostEssenceUpdate(BoostEssenceUpdate boostEssenceUpdate) {}

    public void onExtraLivesUpdate(ExtraLivesUpdate extraLivesUpdate) {
        extraLivesView.onUpdate(extraLivesUpdate);
    }

    public void onMinimapUpdate(MinimapUpdate minimapUpdate) {
        minimapView.onMinimapUpdate(minimapUpdate);
    }

    public void onPartyUpdate(PartyUpdate partyUpdate) {
        leaderboardView.onPartyUpdate(partyUpdate);
        partyPointersGroup.onPartyUpdate(partyUpdate);
    }

    public void onPlayerSnakeObtained() {
        leaderboardView.onPlayerSnakeObtained();
    }

    public void onRatingUpdate(RatingUpdate ratingUpdate) {
        leaderboardView.onRatingUpdate(ratingUpdate);
    }

    public void onResize() {}

    public void onSkillsUpdate(SkillsUpdate skillsUpdate) {
        dashboardView.onSkillsUpdate(skillsUpdate);
    }

    public void onSnakeAppeared(int snakeId) {
        leaderboardView.onSnakeAppeared(snakeId);
    }

    public void onWormKilledUpdate(WormKilledUpdate wormKilledUpdate) {}
}
