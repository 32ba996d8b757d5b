/*
 * Displays one leaderboard row of a rank, a player name and a whole-number weight, in three
 * fixed-width cells side by side. A nested builder carries the font and the three cell widths into
 * the constructor, which reads them once. Callers fill the row through update and recolour it
 * through setRatingColor. They can also refresh only the weight on every frame through
 * updateWeight, which skips the label write when the shown integer has not changed.
 */
package net.quamefen.snake.client.ui.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;

public class LeaderboardItemView extends Box<LeaderboardItemView> {
    private final Label positionLabel;
    private final Label nameLabel;
    private final Label weightLabel;
    /**
     * Last integer written to weightLabel; the starting value of -1 makes the first update to any
     * other value set the text.
     */
    private int lastWeight = -1;

    public LeaderboardItemView(LeaderboardItemViewBuilder builder) {
        positionLabel = new Label("", Style.labelStyle(builder.labelFont, Style.WHITE_COLOR));
        nameLabel = new Label("", Style.labelStyle(builder.labelFont, Style.WHITE_COLOR));
        // Long names are cut with an ellipsis so they stay inside the fixed width of the name
        // cell.
        nameLabel.setEllipsis(true);
        weightLabel = new Label("", Style.labelStyle(builder.labelFont, Style.WHITE_COLOR));

        this.child(Box.hbox(10)
            .child(Box.props().width(builder.positionWidth), positionLabel)
            .child(Box.props().width(builder.nameWidth), nameLabel)
            .child(Box.props().width(builder.weightWidth), Box.box()
                .child(Box.props().align(Align.RIGHT_CENTER), weightLabel)));
    }

    public void setRatingColor(Color color) {
        this.positionLabel.setColor(color);
        this.nameLabel.setColor(color);
        this.weightLabel.setColor(color);
    }

    public void update(String playerName, int position, float weight) {
        nameLabel.setText(playerName);
        // Position is zero-based, so position 0 is shown as rank 1.
        positionLabel.setText(Integer.toString(position + 1));
        updateWeight(weight);
    }

    public void updateWeight(float weight) {
        // Fractional weights that M.floor maps to the same int leave the label untouched, so
        // frequent calls do not rebuild the text.
        int weightInt = M.floor(weight);
        if (lastWeight != weightInt) {
            lastWeight = weightInt;
            weightLabel.setText(Integer.toString(weightInt));
        }
    }

    /**
     * Any field whose setter is not called keeps its Java default when the constructor reads it: a
     * width of 0 and a null font.
     */
    public static class LeaderboardItemViewBuilder {
        int positionWidth;
        int nameWidth;
        int weightWidth;
        Font labelFont;

        public LeaderboardItemViewBuilder setFont(Font labelFont) {
            this.labelFont = labelFont;
            return this;
        }

        public LeaderboardItemViewBuilder setNameWidth(int nameWidth) {
            this.nameWidth = nameWidth;
            return this;
        }

        public LeaderboardItemViewBuilder setPositionWidth(int positionWidth) {
            this.positionWidth = positionWidth;
            return this;
        }

        public LeaderboardItemViewBuilder setWeightWidth(int weightWidth) {
            this.weightWidth = weightWidth;
            return this;
        }
    }
}
