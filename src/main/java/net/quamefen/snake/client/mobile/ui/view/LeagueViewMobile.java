/*
 * Shows a league leaderboard: a swipeable carousel of league cards above a scrollable table of
 * player rows, with arrow buttons and a back button. The constructor builds the layout with the
 * carousel and arrows untouchable, then passes the initial rows to updateLeague, which takes the
 * first row as playerRow and selects that row's league. fillLeaguesBox builds every card once and
 * enables touch. Changing the carousel index fetches the player's own league or a lower one from
 * the portal service, or clears the table and shows a lock for higher leagues. Each response
 * rebuilds the table through selectLeague and refreshes highlights and arrow visibility.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.SwipeBox;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.portal.LeagueViewCommon;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.LeagueConfig;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.command.FLeagueRow;
import net.quamefen.snake.game.service.FServiceError;

public class LeagueViewMobile extends UIRootMobile<LeagueViewMobile> {

    /**
     * Replaced by the first row of every updateLeague call; its league field is the player's own
     * league index, which splits unlocked from locked cards, and the object itself is matched by
     * reference to draw the player's table row in white.
     */
    protected FLeagueRow playerRow;
    /**
     * Zero-based index of the league card being shown; it stays 0 until updateLeague copies the
     * player's league into it.
     */
    protected int selectedLeague;
    /**
     * One card per configured league, built once by fillLeaguesBox; while empty it marks that the
     * first load has not finished, and both fillLeaguesBox and updateLeague branch on that.
     */
    private final ArrayList<Box> leagueBoxes = new ArrayList<>(SharedConfig.i().leagues.length);

    /**
     * Carousel over leagueBoxes; its callback is the only place a user-driven selection change
     * turns into a network request.
     */
    private SwipeBox leagueSwipeBox = new SwipeBox() {
        @Override
        public Actor getElementByIndex(int index) {
            // A new Container is made on each call while the card Box is reused, so adding the
            // card to it moves the card out of any earlier container.
            return new Container<Actor>(leagueBoxes.get(index)).center();
        }

        @Override
        public int getMaxIndex() {
            // Equals leagueBoxes.size() - 1 once the cards are built, so every index the swipe box
            // asks for exists.
            return SharedConfig.i().leagues.length - 1;
        }

        @Override
        public void onSelectedElementChanged() {
            int index = getSelectedIndex();
            // If the callback reports the index already stored, nothing is fetched; this is the
            // case when fillLeaguesBox moves the carousel to playerRow.league, which updateLeague
            // has just stored.
            if (selectedLeague != index) {
                selectedLeague = index;
                updateButtons();
                // Leagues up to the player's own are unlocked; the own league goes through
                // getUserLeague so playerRow is refreshed too, lower ones through getLeague.
                if (selectedLeague <= playerRow.league) {
                    if (selectedLeague == playerRow.league) {
                        requestUserLeagueUpdate();
                    }
                    else {
                        requestSelectedLeagueUpdate();
                    }
                    lockImage.setVisible(false);
                    setUnlockBoxVisible(false);
                }
                else {
                    // Higher leagues have no table: rows are cleared and the lock is shown, with a
                    // hint only if the index matches one of the configured unlock leagues.
                    rowsBox.clear();
                    lockImage.setVisible(true);
                    // Checks run in this order, so if two unlock settings hold the same index, the
                    // booster hint wins over the artifacts and skill hints.
                    if (LeagueViewMobile.this.selectedLeague == SharedConfig.i().weightIncreaseBoosterUnlockLeague) {
                        unlockLabel.setText(I18.get("UNLOCK_NEW_BOOSTER_AND_ARTIFACTS"));
                        setUnlockBoxVisible(true);
                    }
                    else if (LeagueViewMobile.this.selectedLeague == SharedConfig.i().newArtifactsUnlockLeague) {
                        unlockLabel.setText(I18.get("UNLOCK_NEW_ARTIFACTS"));
                        setUnlockBoxVisible(true);
                    }
                    else if (LeagueViewMobile.this.selectedLeague == SharedConfig.i().extraLifeUnlockLeague) {
                        unlockLabel.setText(I18.get("UNLOCK_NEW_SKILL"));
                        setUnlockBoxVisible(true);
                    }
                    else {
                        setUnlockBoxVisible(false);
                    }
                }
            }
        }
    };

    private final Button scrollLeaguesLeftButton = UI.listener(
            UIAssetsMobile.BUTTON_SCROLL_LEFT.createButton(),
            new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Services.portal.clicked("RATING_ARROW_LEFT").silent();
                    // Moves one league left, clamped at 0; the swipe box callback then performs
                    // the fetch and the lock handling.
                    leagueSwipeBox.setSelectedIndex(Math.max(leagueSwipeBox.getSelectedIndex() - 1, 0));
                }
            }
    );

    private final Button scrollLeaguesRightButton = UI.listener(
            UIAssetsMobile.BUTTON_SCROLL_RIGHT.createButton(),
            new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Services.portal.clicked("RATING_ARROW_RIGHT").silent();
                    // Moves one league right, clamped at getMaxIndex so the index never passes the
                    // last card.
                    leagueSwipeBox.setSelectedIndex(Math.min(leagueSwipeBox.getSelectedIndex() + 1, leagueSwipeBox.getMaxIndex()));
                }
            }
    );

    /**
     * Holds the table rows and their separators; selectLeague empties and refills it, and it is
     * also the stage scroll-focus target.
     */
    protected final Box rowsBox;
    /**
     * Wraps rowsBox; selectLeague uses its height to decide whether to auto-scroll to the player.
     */
    private final ScrollPane scrollPane;

    /**
     * Shown only while a locked league is selected; the overlay around it is untouchable so it
     * never blocks scrolling the table.
     */
    private final Image lockImage;
    /**
     * Paired with unlockLabel as the unlock hint; setUnlockBoxVisible always toggles both
     * together.
     */
    private final Image starImage;
    private final Label unlockLabel;

    /**
     * rows must be non-empty because updateLeague reads rows.get(0) as the player's row. The
     * layout places the carousel at 90% width and 235 high between 5% spacers, then a 35-high gap,
     * then the table header and the scroll pane with the lock overlay on top.
     */
    public LeagueViewMobile(List<FLeagueRow> rows) {
        child(Box.props().fillParent(),
                Box.box()
                        .child(
                                Box.props(Align.CENTER_TOP).fillParent(),
                                Box.hbox(VAlign.MIDDLE, 20).child(
                                        Box.box()
                                                .child(scrollLeaguesLeftButton)
                                                .paddingLeft(-24)
                                )
                                        .child(
                                                Box.props().fillParent(),
                                                Box.vbox(HAlign.CENTER)
                                                        .child(
                                                                Box.props().fillWidth(),
                                                                Box.hbox()
                                                                        .child(Box.props().percentWidth(0.05f),Box.box())
                                                                        .child(Box.props().percentWidth(0.9f).height(235),
                                                                                leagueSwipeBox)
                                                                        .child(Box.props().percentWidth(0.05f),Box.box())
                                                        )
                                                        .child(Box.props().height(35), Box.box()
                                                        )
                                                        .child(
                                                                Box.props().fillParent(),
                                                                Box.vbox(HAlign.CENTER, VAlign.MIDDLE, 0)
                                                                        .child(
                                                                                Box.props().fillWidth().height(100),
                                                                                LeagueViewCommon.createLeagueTableHeader(StyleMobile.labelStyle30(Style.DARK_GREEN_COLOR))
                                                                                        .paddingHorizontal(20)
                                                                                        .background(UIAssetsMobile.RATING_TABLE_HEADER.getDrawable())
                                                                        )
                                                                        .child(
                                                                                Box.props().fillParent(),
                                                                                Box.box()
                                                                                        .child(
                                                                                                Box.props().fillParent(),
                                                                                                scrollPane = vScrollPane(rowsBox = Box.vbox(HAlign.LEFT, VAlign.TOP, 0).paddingTop(14))
                                                                                        )
                                                                                        .child(
                                                                                                Box.props(Align.CENTER),
                                                                                                UI.untouchable(
                                                                                                        Box.vbox(HAlign.CENTER, 20)
                                                                                                                .child(lockImage = UIAssetsMobile.RATING_LOCK_LEAGUE.createImage())
                                                                                                                .child(Box.hbox(VAlign.MIDDLE)
                                                                                                                                .child(starImage = UIAssetsMobile.RATING_STAR.createImage())
                                                                                                                                .child(unlockLabel = new Label("", StyleMobile.labelStyle42(Style.GREEN_COLOR)))
                                                                                                                )
                                                                                                )
                                                                                        )
                                                                                        .paddingHorizontal(20)
                                                                        )
                                                                        .touchable(Touchable.childrenOnly)
                                                                        .background(UIAssetsMobile.BORDER.getDrawable())
                                                        )
                                        )
                                        .child(
                                                Box.box()
                                                        .child(scrollLeaguesRightButton)
                                                        .paddingRight(-24)
                                        )
                        )
                        .child(
                                Box.props(Align.LEFT_TOP),
                                UI.listener(UIAssetsMobile.BUTTON_BACK.createButton()
                                        , new ChangeListener() {
                                            @Override
                                            public void changed(ChangeEvent event, Actor actor) {
                                                // Drops the stage's scroll focus if it still points
                                                // at this table, so scroll input is not sent to the
                                                // table after going back.
                                                if (getStage().getScrollFocus() == rowsBox) {
                                                    getStage().setScrollFocus(null);
                                                }
                                                Locator.goBack();
                                            }
                                        }
                                )
                        )
                        .padding(72)
        );

        // Only provisional values; updateLeague below calls updateButtons, which sets both arrows
        // from the real selection.
        scrollLeaguesLeftButton.setVisible(false);
        scrollLeaguesRightButton.setVisible(true);

        // Keeps the arrows and carousel inert until fillLeaguesBox has built the cards, so no
        // index can be chosen before leagueBoxes is filled.
        setUiTouchable(Touchable.disabled);

        lockImage.setVisible(false);

        // On this first call leagueBoxes is empty, so updateLeague never takes its early return
        // here.
        updateLeague(rows);

        setUnlockBoxVisible(false);
    }

    /**
     * The same track and knob drawables serve both axes, and the pane draws no background of its
     * own.
     */
    private static ScrollPane.ScrollPaneStyle scrollPaneDefault() {
        final ScrollPane.ScrollPaneStyle spStyle = new ScrollPane.ScrollPaneStyle();

        spStyle.vScroll = UIAssetsMobile.RATING_SCROLL.getDrawable();
        spStyle.vScrollKnob = UIAssetsMobile.RATING_SCROLL_KNOB.getDrawable();
        spStyle.hScroll = UIAssetsMobile.RATING_SCROLL.getDrawable();
        spStyle.hScrollKnob = UIAssetsMobile.RATING_SCROLL_KNOB.getDrawable();
        spStyle.background = null;

        return spStyle;
    }

    /**
     * ScrollPane(actor, skin) looks up the ScrollPaneStyle registered as "default", which is why
     * the style is added under that name; each pane gets its own Skin.
     */
    private static Skin createDefaultSkin() {
        Skin skin = new Skin();
        skin.add("default-font", Font.FONT30.getBitmapFont());
        skin.add("default", scrollPaneDefault());
        return skin;
    }

    /**
     * Vertical-only scrolling: X is disabled, scroll bars never fade, and the knob keeps a fixed
     * size whatever the content length.
     */
    private static ScrollPane vScrollPane(Actor actor) {
        ScrollPane pane = new ScrollPane(actor, createDefaultSkin());

        pane.setTransform(true);
        pane.setFadeScrollBars(false);
        pane.setScrollingDisabled(true, false);
        pane.setVariableSizeKnobs(false);

        return pane;
    }

    /**
     * Inserts the league's essence reward into the localized reward text.
     */
    private static Label createEssenceRewardLabel(LeagueConfig config) {
        return new Label(I18.get("RATING_DIALOG_REWARD", config.essenceReward),
                StyleMobile.labelStyle48(Style.BRIGHT_GREEN_COLOR));
    }

    /**
     * Inserts the league's rating, formatted as a big number, into the localized total-length
     * text.
     */
    private static Label createRatingLabel(LeagueConfig config) {
        return new Label(I18.get("RATING_DIALOG_TOTAL_LENGTH", I18.formatBigNumber(config.rating)),
                StyleMobile.labelStyle30(Style.GREEN_COLOR));
    }

    /**
     * Lays out one image per numeral image returned for num, left to right in a row.
     */
    private static Box createRomanNumber(int num) {
        Box r = Box.hbox();
        for(ImageAsset n : UIAssetsMobile.getLatinNumberImages(num)) {
            r.child(n.createImage());
        }
        return r;
    }

    /**
     * Runs its body only once; later calls from fetch responses return at once because the cards
     * already exist. playerRow must be set before the first call.
     */
    private void fillLeaguesBox() {
        if (!leagueBoxes.isEmpty()) return;

        // Touch is enabled here, before any card exists in the carousel, and stays enabled from
        // then on.
        setUiTouchable(Touchable.enabled);

        for (int i = 0; i < SharedConfig.i().leagues.length; i++) {
            Box box = Box.box().fillParent();

            // Card i shows the rating and reward of leagues[i - 1]: card 0 (numeral I) has
            // neither, and card 1 (numeral II) shows the values of leagues[0].
            LeagueConfig config = null;
            if (i > 0) {
                config = SharedConfig.i().leagues[i - 1];
            }
            box.child(Box.props(Align.CENTER_TOP),
                    Box.vbox(HAlign.CENTER, 0)
                            .child(new Label(I18.get("RATING_DIALOG_LEAGUE"), StyleMobile.labelStyle48(Style.BRIGHT_GREEN_COLOR)))
                            .child(createRomanNumber(i + 1))
                            .child(config != null ? createRatingLabel(config) : null)
                            .child(config != null ? Box.box().child(createEssenceRewardLabel(config)).paddingTop(-7) : null)
                            .paddingTop(-15)
            );

            // Uses selectedLeague, which updateLeague has just set to the player's league.
            LeagueViewCommon.updateLeagueHighlight(i, box, selectedLeague, playerRow.league, 1);

            leagueBoxes.add(box);
        }

        // Puts the carousel on the player's league, then refreshes it so the cards appear.
        leagueSwipeBox.setSelectedIndex(playerRow.league);
        leagueSwipeBox.update();

        updateButtons();
    }

    private void requestSelectedLeagueUpdate() {
        // Responses for a league that is no longer selected are ignored
        final int leagueIndex = selectedLeague;

        // The spinner is removed on every exit: a stale response, a success, or an error.
        final Actor loadingAnimation = UI.showLoadingAnimation();

        Services.portal.getLeague(selectedLeague).handle(
                new Consumer<List<FLeagueRow>>() {
                    @Override
                    public void accept(List<FLeagueRow> rows) {
                        if (leagueIndex != selectedLeague) {
                            loadingAnimation.remove();
                            return;
                        }
                        // Normally a no-op, since the cards were built during the first load.
                        fillLeaguesBox();
                        updateButtons();
                        selectLeague(rows);
                        updateLeagueHighlight();
                        loadingAnimation.remove();
                    }
                }, new Function<FServiceError, Boolean>() {
                    @Override
                    public Boolean apply(FServiceError fServiceError) {
                        loadingAnimation.remove();
                        return false;
                    }
                }
        );
    }

    /**
     * Has no stale-response guard of its own; updateLeague refreshes playerRow and then skips the
     * redraw if the selection has moved off the player's league.
     */
    private void requestUserLeagueUpdate() {
        final Actor loadingAnimation = UI.showLoadingAnimation();

        Services.portal.getUserLeague().handle(new Consumer<List<FLeagueRow>>() {
            @Override
            public void accept(List<FLeagueRow> rows) {
                // Removed before updateLeague, so the spinner goes away even if the redraw is
                // skipped.
                loadingAnimation.remove();
                updateLeague(rows);
            }
        }, new Function<FServiceError, Boolean>() {
            @Override
            public Boolean apply(FServiceError fServiceError) {
                loadingAnimation.remove();
                return false;
            }
        });
    }

    /**
     * Sorts the caller's list in place using FLeagueRow's natural order, so rank numbers follow
     * that order. The player's row is found by reference, so only the very object held in
     * playerRow is drawn white.
     */
    private void selectLeague(List<FLeagueRow> rows) {
        Collections.sort(rows);

        // Gives the table scroll focus, but only once the view is on a stage; during the
        // constructor getStage() is still null.
        if(getStage() != null) {
            getStage().setScrollFocus(rowsBox);
        }

        rowsBox.clear();

        int playerRowIndex = 0;
        // Approximate height taken by one row, used only to estimate how many rows fit in the pane
        // for the centering below.
        final float rowHeight = 67;
        int row = 0;
        for (FLeagueRow t : rows) {
            // A separator goes before every row except the first.
            if (row > 0) {
                rowsBox.child(Box.props().fillWidth(), UIAssetsMobile.RATING_TABLE_SEPARATOR.createImage());
            }

            Color primaryColor = Style.GREEN_COLOR;
            if (t == playerRow) {
                primaryColor = Style.WHITE_COLOR;
                playerRowIndex = row;
            }
            // Seven columns sized by COL_WIDTH: rank, name, sumWeight, maxWeight, kills, topMs as
            // a rough time, and boosts. The first three use the larger font; the rest get 4 px top
            // padding to sit level with it.
            rowsBox.child(Box.props().fillWidth().height(66),
                    Box.hbox(VAlign.MIDDLE)
                            .child(Box.props().percentWidth(LeagueViewCommon.COL_WIDTH[0]),
                                    Box.box().child(Box.props().align(Align.CENTER),
                                            new Label(Integer.toString(row + 1), StyleMobile.labelStyle36(primaryColor))))
                            .child(Box.props().percentWidth(LeagueViewCommon.COL_WIDTH[1]),
                                    Box.box().child(Box.props().align(Align.LEFT_CENTER),
                                            new Label(t.name, StyleMobile.labelStyle36(primaryColor))))
                            .child(Box.props().percentWidth(LeagueViewCommon.COL_WIDTH[2]),
                                    Box.box().child(Box.props().align(Align.CENTER),
                                            new Label(StringUtils.formatLong(t.sumWeight), StyleMobile.labelStyle36(primaryColor))))
                            .child(Box.props().percentWidth(LeagueViewCommon.COL_WIDTH[3]),
                                    Box.box().child(Box.props().align(Align.CENTER),
                                            new Label(StringUtils.formatLong(t.maxWeight), StyleMobile.labelStyle30(primaryColor)))
                                            .paddingTop(4))
                            .child(Box.props().percentWidth(LeagueViewCommon.COL_WIDTH[4]),
                                    Box.box().child(Box.props().align(Align.CENTER),
                                            new Label(StringUtils.formatLong(t.kills), StyleMobile.labelStyle30(primaryColor)))
                                            .paddingTop(4))
                            .child(Box.props().percentWidth(LeagueViewCommon.COL_WIDTH[5]),
                                    Box.box().child(Box.props().align(Align.CENTER),
                                            new Label(I18.formatTimeSmartRoughly(t.topMs), StyleMobile.labelStyle30(primaryColor)))
                                            .paddingTop(4))
                            .child(Box.props().percentWidth(LeagueViewCommon.COL_WIDTH[6]),
                                    Box.box().child(Box.props().align(Align.CENTER),
                                            new Label(StringUtils.formatLong(t.boosts), StyleMobile.labelStyle30(primaryColor)))
                                            .paddingTop(4))
                            .paddingHorizontal(4)
                            .paddingVertical(5)
                            .touchable(Touchable.disabled)
            );

            row++;
        }

        scrollPane.invalidate();
        // Number of rows that fit in the visible area, e.g. a 670-high pane gives 670 / 67 = 10.
        final float totalRows = scrollPane.getHeight() / rowHeight;

        // Auto-scrolls only in the player's own league and only when the rows overflow the pane.
        if(selectedLeague == playerRow.league && rows.size() > totalRows) {
            // Forces a layout so the pane's scroll range reflects the new rows before a percentage
            // is applied.
            scrollPane.layout();

            playerRowIndex++;
            // Aims to put the player's row mid-pane: with 10 visible rows, 30 rows and the player
            // at index 19, the index becomes 20, the offset 20 - 5 = 15, and the scroll 15 / (30 -
            // 10) = 0.75.
            final float centeringOffset = playerRowIndex - totalRows / 2;
            scrollPane.setScrollPercentY(centeringOffset / (rows.size() - totalRows));
        }
    }

    /**
     * Covers the arrows and the carousel; the back button is not included and stays usable while
     * data loads.
     */
    private void setUiTouchable(Touchable t) {
        scrollLeaguesLeftButton.setTouchable(t);
        scrollLeaguesRightButton.setTouchable(t);
        leagueSwipeBox.setTouchable(t);
    }

    private void setUnlockBoxVisible(boolean value) {
        starImage.setVisible(value);
        unlockLabel.setVisible(value);
    }

    private void updateButtons() {
        // Hides the left arrow on the first league and the right arrow on the last, matching the
        // clamps in the arrow listeners.
        scrollLeaguesLeftButton.setVisible(selectedLeague > 0);
        scrollLeaguesRightButton.setVisible(selectedLeague < SharedConfig.i().leagues.length - 1);
    }

    private void updateLeague(List<FLeagueRow> rows) {
        // The first row is taken as the player's own; playerRow is refreshed even when the early
        // return below fires.
        playerRow = rows.get(0);
        // After the first load, a user-league response redraws only if the player's league is
        // still selected, e.g. it is dropped if the user swiped to league 1 while the request was
        // in flight.
        if (!leagueBoxes.isEmpty() && selectedLeague != playerRow.league) {
            return;
        }

        selectedLeague = playerRow.league;

        fillLeaguesBox();
        updateButtons();

        selectLeague(rows);
        updateLeagueHighlight();
    }

    /**
     * Re-applies highlighting to every card after the selection changes; callers run
     * fillLeaguesBox first, so every index in leagueBoxes exists.
     */
    private void updateLeagueHighlight() {
        for(int i = 0; i < SharedConfig.i().leagues.length; i++) {
            LeagueViewCommon.updateLeagueHighlight(i, leagueBoxes.get(i), selectedLeague, playerRow.league, 1);
        }
    }
}
