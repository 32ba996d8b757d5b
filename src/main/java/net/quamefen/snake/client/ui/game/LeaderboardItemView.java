/*
 * Renders one leaderboard row: a one-based rank, a name and a weight rounded down to an int, in
 * three cells of fixed width. The nested builder holds the font and the widths, and the
 * constructor reads them once to build the labels and the layout. update fills the whole row,
 * setRatingColor recolours all three labels together, and updateWeight can be called on every
 * frame because it only writes the label when the integer weight changes.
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
     * Caches the last weight shown; starting at -1 makes the first update to any other value write
     * the label.
     */
    private int lastWeight = -1;

    public static class LeaderboardItemViewBuilder {
        /**
         * The fields are public and are read directly by the row constructor and by
         * LeaderboardView for its title labels.
         */
        public Font labelFont;
        public int positionWidth;
        public int nameWidth;
        public int weightWidth;

        public LeaderboardItemViewBuilder setFont(Font labelFont) {
            this.labelFont = labelFont;
            return this;
        }

        public LeaderboardItemViewBuilder setPositionWidth(int positionLabelWidth) {
            this.positionWidth = positionLabelWidth;
            return this;
        }

        public LeaderboardItemViewBuilder setNameWidth(int nameLabelWidth) {
            this.nameWidth = nameLabelWidth;
            return this;
        }

        public LeaderboardItemViewBuilder setWeightWidth(int weightLabelWidth) {
            this.weightWidth = weightLabelWidth;
            return this;
        }
    }

    public LeaderboardItemView(LeaderboardItemViewBuilder builder) {
        Color color = Style.WHITE_COLOR;
        positionLabel = new Label("", Style.labelStyle(builder.labelFont, color));
        nameLabel = new Label("", Style.labelStyle(builder.labelFont, color));
        // An ellipsis keeps long names within the fixed name width.
        nameLabel.setEllipsis(true);
        weightLabel = new Label("", Style.labelStyle(builder.labelFont, color));

        // The weight label sits in its own inner box aligned right-centre, so numbers line up
        // against the right edge of their cell.
        child(Box.hbox(10)
            .child(Box.props().width(builder.positionWidth), positionLabel)
            .child(Box.props().width(builder.nameWidth), nameLabel)
            .child(Box.props().width(builder.weightWidth), Box.box()
                .child(Box.props().align(Align.RIGHT_CENTER), weightLabel)));
    }

    public void setRatingColor(Color color) {
        positionLabel.setColor(color);
        nameLabel.setColor(color);
        weightLabel.setColor(color);
    }

    public void update(String name, int pos, float weight) {
        nameLabel.setText(name);
        // The zero-based position becomes a one-based rank, so pos 4 is shown as "5".
        positionLabel.setText(Integer.toString(pos + 1));
        updateWeight(weight);
    }

    public void updateWeight(float weight) {
        // When M.floor gives the same int as last time, the label text is left as it is.
        int weightInt = M.floor(weight);
        if (lastWeight != weightInt) {
            lastWeight = weightInt;
            weightLabel.setText(Integer.toString(weightInt));
        }
    }
}
