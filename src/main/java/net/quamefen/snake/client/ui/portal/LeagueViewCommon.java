/*
 * Shared pieces for league tables: column widths, three row colors, a builder for the seven-column
 * header row, and a routine that recolors the rows of one page of leagues.
 */
package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

public class LeagueViewCommon {
	public static final int LEAGUES_PER_PAGE = 5;
	/**
	 * These are libGDX RGBA8888 values, all white. The alpha is full, 0x80 (about half) or 0x34
	 * (about a fifth).
	 */
	public static final Color SELECTED_LEAGUE_COLOR = new Color(0xFFFFFFFF);
	public static final Color COMPLETED_LEAGUE_COLOR = new Color(0xFFFFFF80);
	public static final Color DISABLED_LEAGUE_COLOR = new Color(0xFFFFFF34);
	/**
	 * One entry per header column, in header order. The entries sum to 792 and are passed to
	 * percentWidth.
	 */
	public static final int[] COL_WIDTH = new int[] {67, 240, 140, 87, 104, 82, 72};

	/**
	 * Each column is a box holding a centred, wrapping label, so a long heading breaks onto
	 * several lines within its column.
	 */
	public static Box createLeagueTableHeader(Label.LabelStyle style) {
		return Box.hbox(VAlign.MIDDLE)
			.child(Box.props().percentWidth(COL_WIDTH[0]), Box.box()
				.child(Box.props().align(Align.CENTER).fillWidth(), wrap(new Label(I18.get("RATING_TABLE_COLUMN_PLACE"), style))))
			.child(Box.props().percentWidth(COL_WIDTH[1]), Box.box()
				.child(Box.props().align(Align.CENTER).fillWidth(), wrap(new Label(I18.get("RATING_TABLE_COLUMN_NICKNAME"), style))))
			.child(Box.props().percentWidth(COL_WIDTH[2]), Box.box()
				.child(Box.props().align(Align.CENTER).fillWidth(), wrap(new Label(I18.get("RATING_TABLE_COLUMN_TOTAL_LENGTH"), style))))
			.child(Box.props().percentWidth(COL_WIDTH[3]), Box.box()
				.child(Box.props().align(Align.CENTER).fillWidth(), wrap(new Label(I18.get("RATING_TABLE_COLUMN_MAX_LENGTH"), style))))
			.child(Box.props().percentWidth(COL_WIDTH[4]), Box.box()
				.child(Box.props().align(Align.CENTER).fillWidth(), wrap(new Label(I18.get("RATING_TABLE_COLUMN_KILLS"), style))))
			.child(Box.props().percentWidth(COL_WIDTH[5]), Box.box()
				.child(Box.props().align(Align.CENTER).fillWidth(), wrap(new Label(I18.get("RATING_TABLE_COLUMN_TOP10"), style))))
			.child(Box.props().percentWidth(COL_WIDTH[6]), Box.box()
				.child(Box.props().align(Align.CENTER).fillWidth(), wrap(new Label(I18.get("RATING_TABLE_COLUMN_BOOSTS"), style))));
	}

	public static void updateLeagueHighlight(int pageStart, Box leagueTable, int currentLeague, int completedLeague) {
		updateLeagueHighlight(pageStart, leagueTable, currentLeague, completedLeague, LEAGUES_PER_PAGE);
	}

	/**
	 * Uses libGDX text alignment, not the box layout Align that is imported for cell placement.
	 */
	private static Label wrap(Label label) {
		label.setWrap(true);
		label.setAlignment(com.badlogic.gdx.utils.Align.center);
		return label;
	}

	/**
	 * Precondition: leagueTable's children are the rows of this page, in league order starting at
	 * pageStart.
	 */
	public static void updateLeagueHighlight(int pageStart, Box leagueTable, int currentLeague, int completedLeague, int leagueCount) {
		// Stops after leagueCount rows or at the last configured league, whichever comes first.
		for (int leagueIdx = pageStart; leagueIdx < pageStart + leagueCount && leagueIdx < SharedConfig.i().leagues.length; leagueIdx++) {
			// The current league takes priority over completed. Example: with pageStart 5,
			// currentLeague 6 and completedLeague 6, row 0 is completed, row 1 is selected and
			// rows 2 to 4 are disabled.
			Color color = leagueIdx == currentLeague ? SELECTED_LEAGUE_COLOR : leagueIdx <= completedLeague ? COMPLETED_LEAGUE_COLOR : DISABLED_LEAGUE_COLOR;
			leagueTable.getChildren().get(leagueIdx - pageStart).setColor(color);
		}
	}
}
