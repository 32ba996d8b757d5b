/*
 * Builds the leaderboard panel: a title with the player count, rows for the top ratings, a section
 * for party members ranked outside the top, and a label shown when the party map holds exactly one
 * entry. Rating updates supply the top list, the player's position, the total count and the party
 * map, while party updates replace only the party map. Every event funnels into update, which
 * rebuilds both sets of rows from these fields; act refreshes only the player's weight on each
 * frame. The party map is keyed by zero-based rating position, and its values are snake ids.
 */
package net.quamefen.snake.client.ui.game;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeViewBase;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VerticalLayout;
import net.quamefen.snake.game.command.PartyUpdate;
import net.quamefen.snake.game.command.RatingItem;
import net.quamefen.snake.game.command.RatingUpdate;
import net.quamefen.snake.game.model.Snake;

public class LeaderboardView extends Box<LeaderboardView> {
    private final GameView gameView;
    /**
     * The same builder is passed to every new row, so all rows share the font and the column
     * widths.
     */
    private final LeaderboardItemView.LeaderboardItemViewBuilder builder;

    private List<RatingItem> top;
    private int ratingCount;
    private int ratingPosition;
    private Map<Integer, Integer> party;

    private final Label playersCountLabel;
    private final Box ratingTopBox;
    private final Box partyBox;
    private final Label emptyPartyLabel;
    /**
     * The row currently showing the player, found in update in either the top list or the party
     * section; act refreshes its weight.
     */
    private LeaderboardItemView playerItemView;

    public LeaderboardView(GameView gameView, LeaderboardItemView.LeaderboardItemViewBuilder builder) {
        this.gameView = gameView;
        this.builder = builder;
        this.layout(new VerticalLayout(HAlign.LEFT, 15));

        this.child(Box.hbox(5)
            .child(new Label(I18.get("GAME_LEADERBOARD"), Style.labelStyle(builder.labelFont, Style.BRIGHT_GREEN_COLOR)))
            .child(playersCountLabel = new Label("", Style.labelStyle(builder.labelFont, Style.GREEN_COLOR))));

        this.child(ratingTopBox = Box.vbox());
        this.child(partyBox = Box.vbox());
        this.child(emptyPartyLabel = new Label(I18.get("EMPTY_PARTY"), Style.labelStyle(builder.labelFont, Style.WHITE_COLOR)));
    }

    private void update() {
        // update waits until the player snake, the top list and the party map are all known; until
        // then each event returns without touching the rows.
        Snake snake = gameView.getPlayerSnake();
        if (snake == null) {
            return;
        }

        if (top == null) {
            return;
        }

        if (party == null) {
            return;
        }

        playersCountLabel.setText(I18.get("GAME_PLAYERS", ratingCount));
        emptyPartyLabel.setVisible(party.size() == 1);

        // Party members not shown in the top list, keyed by rating position
        TreeMap<Integer, Integer> newPartyPositions = new TreeMap<Integer, Integer>(party);
        // An empty party map still gives the player a row, keyed by the player's own rating
        // position.
        if (newPartyPositions.isEmpty()) {
            newPartyPositions.put(this.ratingPosition, this.gameView.getPlayerSnakeId());
        }

        // Rows are removed from the end or appended until there is one per top entry, and existing
        // rows are reused.
        while (ratingTopBox.getChildren().size > top.size()) {
            ratingTopBox.removeChildIndex(ratingTopBox.getChildren().size - 1);
        }

        while (ratingTopBox.getChildren().size < top.size()) {
            ratingTopBox.child(new LeaderboardItemView(builder));
        }

        for (int i = 0; i < top.size(); i++) {
            LeaderboardItemView itemView = (LeaderboardItemView) ratingTopBox.getChildren().get(i);
            RatingItem ratingItem = top.get(i);
            itemView.update(ratingItem.name, i, ratingItem.weight);

            // Example: with 10 top rows, a player position of 14 and a party map {3: A, 14:
            // player, 20: B}, row 3 gets the party colour and leaves the map, and positions 14 and
            // 20 remain for the party section. Removing positions shown here keeps them from being
            // listed twice.
            if (i == ratingPosition) {
                itemView.setRatingColor(Style.WHITE_COLOR);
                newPartyPositions.remove(i);
                playerItemView = itemView;
            } else if (party.containsKey(i)) {
                itemView.setRatingColor(Style.SNAKE_PARTY_COLOR);
                newPartyPositions.remove(i);
            } else {
                itemView.setRatingColor(Style.GREEN_COLOR);
            }
        }

        // The party section is resized the same way, to one row per remaining entry.
        while (partyBox.getChildren().size > newPartyPositions.size()) {
            partyBox.removeChildIndex(partyBox.getChildren().size - 1);
        }

        while (partyBox.getChildren().size < newPartyPositions.size()) {
            partyBox.child(new LeaderboardItemView(builder));
        }

        int index = 0;
        // A TreeMap iterates in ascending key order, so party rows appear in rating order; in the
        // example, the player's white row at 14 comes before B at 20.
        for (Map.Entry<Integer, Integer> partyMemberEntry : newPartyPositions.entrySet()) {
            LeaderboardItemView itemView = (LeaderboardItemView) partyBox.getChildren().get(index++);
            int partyPosition = partyMemberEntry.getKey();
            if (partyPosition == ratingPosition) {
                itemView.setRatingColor(Style.WHITE_COLOR);
                playerItemView = itemView;
            } else {
                itemView.setRatingColor(Style.SNAKE_PARTY_COLOR);
            }

            SnakeViewBase partyMemberView = gameView.getSnakeView(partyMemberEntry.getValue());
            // A member whose snake view is not known yet gets a hidden row, and onSnakeAppeared
            // runs update again when that id appears.
            if (partyMemberView != null) {
                itemView.setVisible(true);
                itemView.update(partyMemberView.getSnake().getName(), partyPosition, partyMemberView.getSnake().getWeight());
            } else {
                itemView.setVisible(false);
            }
        }

        // Replaces the weight shown in the player's row with the snake's current weight, matching
        // what act writes on each frame.
        playerItemView.updateWeight(snake.getWeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        Snake snake = gameView.getPlayerSnake();
        // Runs on each frame, but updateWeight rewrites the label only when the floored weight
        // changes.
        if (snake != null && playerItemView != null) {
            playerItemView.updateWeight(snake.getWeight());
        }
    }

    public void onPartyUpdate(PartyUpdate partyUpdate) {
        this.party = partyUpdate.party;
        update();
    }

    public void onPlayerSnakeObtained() {
        update();
    }

    public void onRatingUpdate(RatingUpdate ratingUpdate) {
        this.ratingCount = ratingUpdate.ratingCount;
        this.ratingPosition = ratingUpdate.ratingPosition;
        // Rating updates also replace the party map, so whichever of the two update kinds arrives
        // last decides the party.
        this.party = ratingUpdate.party;
        this.top = ratingUpdate.top;
        update();
    }

    public void onSnakeAppeared(Integer snakeId) {
        // A rebuild runs only when the appearing snake is a current party member; other snakes are
        // ignored.
        if (party != null && party.containsValue(snakeId))  {
            update();
        }
    }
}
