/*
 * Builds the in-game leaderboard: a header with the player count, the top rating rows, rows for
 * party members outside the top, and a label shown when the party has exactly one entry. Rating
 * and party updates store their data in fields and call update, which resizes both row lists and
 * repaints them. update does nothing until the player snake, the top list and the party map are
 * all present, so onPlayerSnakeObtained and onSnakeAppeared rerun it when those arrive. Between
 * rebuilds, act keeps the player's own row weight current from the live snake.
 */
package net.garlelor.snake.client.ui.game;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.garlelor.snake.client.ui.I18;
import net.garlelor.snake.client.ui.Style;
import net.garlelor.snake.client.view.GameView;
import net.garlelor.snake.client.view.SnakeViewBase;
import net.garlelor.snake.engine.client.boxlayout.Box;
import net.garlelor.snake.engine.client.boxlayout.HAlign;
import net.garlelor.snake.engine.client.boxlayout.VerticalLayout;
import net.garlelor.snake.game.command.PartyUpdate;
import net.garlelor.snake.game.command.RatingItem;
import net.garlelor.snake.game.command.RatingUpdate;
import net.garlelor.snake.game.model.Snake;

public class LeaderboardView extends Box<LeaderboardView> {
    private final GameView gameView;
    private final LeaderboardItemView.LeaderboardItemViewBuilder builder;
    private final Label playersCountLabel;
    private final Box ratingTopBox;
    private int ratingCount;
    private int ratingPosition;
    /**
     * Maps zero-based rating position to snake id; both party and rating updates can replace it.
     */
    private Map<Integer, Integer> party;
    private List<RatingItem> top;
    /**
     * Points to the row currently showing the player, found during update in either list; act
     * writes the live weight into it.
     */
    private LeaderboardItemView playerItemView;
    private final Box partyBox;
    private final Label emptyPartyLabel;

    public LeaderboardView(GameView gameView, LeaderboardItemView.LeaderboardItemViewBuilder builder) {
        this.gameView = gameView;
        this.builder = builder;

        layout(new VerticalLayout(HAlign.LEFT, 15));

        child(Box.hbox(5)
            .child(new Label(I18.get("GAME_LEADERBOARD"),
                Style.labelStyle(builder.labelFont, Style.BRIGHT_GREEN_COLOR)))
            .child(playersCountLabel = new Label("",
                Style.labelStyle(builder.labelFont, Style.GREEN_COLOR))));

        child(ratingTopBox = Box.vbox());
        child(partyBox = Box.vbox());
        child(emptyPartyLabel = new Label(I18.get("EMPTY_PARTY"), Style.labelStyle(builder.labelFont, Style.WHITE_COLOR)));
    }

    private void update() {
        Snake playerSnake = gameView.getPlayerSnake();
        if (playerSnake == null || top == null || party == null)
            return;
        playersCountLabel.setText(I18.get("GAME_PLAYERS", Integer.valueOf(ratingCount)));
        emptyPartyLabel.setVisible(party.size() == 1);

        // A sorted copy keyed by position, so party rows come out in rating order. Entries shown
        // in the top list are removed from it below, leaving only rows that still need the party
        // box. With an empty party, the player's own position is inserted so the player still gets
        // a row.
        TreeMap<Integer, Integer> tempParty = new TreeMap<>(party);
        if (tempParty.isEmpty())
            tempParty.put(ratingPosition, gameView.getPlayerSnakeId());

        // Synchronize top view.
        for (int i = ratingTopBox.getChildren().size; i > top.size(); i -= 1)
            ratingTopBox.removeChildIndex(i - 1);
        // After excess rows are trimmed from the end, rows are appended until the box holds one
        // per top item.
        for (int i = ratingTopBox.getChildren().size; i < top.size(); i += 1)
            ratingTopBox.child(new LeaderboardItemView(builder));
        // Top index i equals the zero-based rating position, which is why it is compared with
        // ratingPosition and the party keys.
        for (int i = 0; i < top.size(); i += 1) {
            LeaderboardItemView itemView = (LeaderboardItemView) ratingTopBox.getChildren().get(i);
            RatingItem item = top.get(i);
            itemView.update(item.name, i, item.weight);

            // The player's row turns white and other party members in the top get the party color;
            // both are taken out of tempParty. Example: with position 12, a top of 10 and party
            // keys {3, 12, 40}, row 3 gets the party color and tempParty ends as {12, 40}.
            if (i == ratingPosition) {
                itemView.setRatingColor(Style.WHITE_COLOR);
                tempParty.remove(i);
                playerItemView = itemView;
            } else if (party.containsKey(i)) {
                itemView.setRatingColor(Style.SNAKE_PARTY_COLOR);
                tempParty.remove(i);
            } else
                itemView.setRatingColor(Style.GREEN_COLOR);
        }

        // Synchronize party view.
        for (int i = partyBox.getChildren().size; i > tempParty.size(); i -= 1)
            partyBox.removeChildIndex(i - 1);
        // Same resize as for the top box: rows are added until there is one per remaining
        // tempParty entry.
        for (int i = partyBox.getChildren().size; i < tempParty.size(); i += 1)
            partyBox.child(new LeaderboardItemView(builder));
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : tempParty.entrySet()) {
            LeaderboardItemView itemView = (LeaderboardItemView) partyBox.getChildren().get(i);
            int pos = entry.getKey();

            // Only a player outside the top reaches here with pos equal to ratingPosition, and
            // that row becomes playerItemView. In the example it is the row showing 13, followed
            // by the row showing 41.
            if (pos == ratingPosition) {
                itemView.setRatingColor(Style.WHITE_COLOR);
                playerItemView = itemView;
            } else
                itemView.setRatingColor(Style.SNAKE_PARTY_COLOR);

            // Name and weight come from the local snake view, not the rating data. A member
            // without a view on this client stays hidden until onSnakeAppeared triggers another
            // update.
            SnakeViewBase snakeView = gameView.getSnakeView(entry.getValue());
            if (snakeView != null) {
                itemView.setVisible(true);
                itemView.update(snakeView.getSnake().getName(), pos, snakeView.getSnake().getWeight());
            } else
                itemView.setVisible(false);

            i += 1;
        }

        // Replaces the rating weight in the player's row with the live snake weight.
        playerItemView.updateWeight(playerSnake.getWeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        Snake playerSnake = gameView.getPlayerSnake();
        // Refreshes every frame, but updateWeight rewrites the label only when the shown int
        // changes.
        if (playerSnake != null && playerItemView != null)
            playerItemView.updateWeight(playerSnake.getWeight());
    }

    public void onPartyUpdate(PartyUpdate update) {
        party = update.party;
        update();
    }

    public void onPlayerSnakeObtained() {
        update();
    }

    public void onRatingUpdate(RatingUpdate update) {
        ratingCount = update.ratingCount;
        ratingPosition = update.ratingPosition;
        party = update.party;
        top = update.top;
        update();
    }

    public void onSnakeAppeared(Integer snakeId) {
        // Only snake ids present as party values cause a rebuild, since their rows may have been
        // hidden for lack of a snake view.
        if (party != null && party.containsValue(snakeId))
            update();
    }
}
