/*
 * Builds the mobile in-game HUD. It places party pointers, the extra-lives and boost-essence row,
 * the boost list, the leaderboard, the minimap, a stop-skill progress line, the skill dashboard
 * and the kill notice. Incoming game updates are routed to the views that show them. In dev mode a
 * double tap on the minimap flips a shared debug flag. That flag is pushed to several views, and
 * to the arrow or joystick control of a subclass, on each toggle and again whenever the HUD is
 * added to the stage.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplicationState;
import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.game.BoostListView;
import net.quamefen.snake.client.ui.game.ExtraLivesView;
import net.quamefen.snake.client.ui.game.GameHud;
import net.quamefen.snake.client.ui.game.LeaderboardItemView;
import net.quamefen.snake.client.ui.game.LeaderboardView;
import net.quamefen.snake.client.ui.game.MinimapView;
import net.quamefen.snake.client.ui.game.PartyPointersGroup;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HorizontalLayout;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.command.BoostEssenceUpdate;
import net.quamefen.snake.game.command.SkillsUpdate;
import net.quamefen.snake.game.command.WormKilledUpdate;

public class GameHudMobile extends GameHud {

    /**
     * Compared with the gesture listener's tap count, so only a second consecutive tap toggles; a
     * third tap (count 3) does nothing.
     */
    public static final int DEBUG_HIDE_TAP_COUNT = 2;

    private final GameView gameView;

    private final BoostEssenceViewMobile boostEssenceView;
    private final ProgressLineView stopSkillProgressLine;
    private final WormKilledViewMobile wormKilledView;

    /**
     * A single static builder shared by every HUD instance, fixing the leaderboard rows at font 26
     * and column widths 50, 220 and 90.
     */
    private static final LeaderboardItemView.LeaderboardItemViewBuilder BUILDER = new LeaderboardItemView.LeaderboardItemViewBuilder()
            .setFont(Font.FONT26)
            .setPositionWidth(50)
            .setNameWidth(220)
            .setWeightWidth(90);

    public GameHudMobile(GameView gameView) {
        this.gameView = gameView;

        // The assignments inside child() calls fill inherited fields (partyPointersGroup,
        // extraLivesView, leaderboardView, minimapView, dashboardView). Later code such as the
        // debug toggle reads those fields.
        child(
                partyPointersGroup = new PartyPointersGroup(gameView)
        );

        // Extra lives and boost essence share one row 250 in from the left, clearing the minimap
        // that sits at 15. The spacing of -25 makes neighbouring icons overlap.
        child(
                Box.props(Align.LEFT_TOP, 250, 15),
                Box.hbox(VAlign.MIDDLE, -25)
                        .child(
                                extraLivesView = new ExtraLivesView(gameView, UIAssetsMobile.EXTRA_LIFE_ICON, UIAssetsMobile.BOOST_ICON_CD)
                                        .layout(new HorizontalLayout(VAlign.MIDDLE, -25))
                        )
                        .child(
                                boostEssenceView = new BoostEssenceViewMobile()
                                        .layout(new HorizontalLayout(VAlign.MIDDLE, -25))
                        )
        );

        child(
                Box.props(Align.CENTER_TOP, 0, 15),
                new BoostListView(
                        gameView,
                        UIAssetsMobile.BOOST_ICON_BACK,
                        UIAssetsMobile.BOOST_ICON_CD_BACK,
                        UIAssetsMobile.BOOST_ICON_CD,
                        UIAssetsMobile.BOOST_ICONS
                )
                        .layout(new HorizontalLayout(VAlign.MIDDLE, -25))
        );

        child(
                Box.props(Align.RIGHT_TOP, 15, 15),
                leaderboardView = new LeaderboardView(gameView, BUILDER)
        );

        // The minimap box is 4 smaller than the map drawable's minimum size in each direction.
        child(
                Box.props(Align.LEFT_TOP, 15, 15)
                        .size(UIAssetsMobile.MAP.getDrawable().getMinWidth() - 4,
                                UIAssetsMobile.MAP.getDrawable().getMinHeight() - 4),
                minimapView = new MinimapView(gameView, UIAssetsMobile.MAP.getDrawable())
        );

        // A 10-high bar across the full top edge, fed by onSkillsUpdate.
        child(
                Box.props(Align.LEFT_TOP).height(10).fillWidth(),
                stopSkillProgressLine = new ProgressLineView(Skill.STOP)
        );

        // The dashboard takes a 500 by 500 box in the bottom corner picked by dashboardOnLeft. Its
        // own buttons are mirrored by the same setting.
        child(
                Box.props(
                        MobileSettings.INSTANCE.dashboardOnLeft ? Align.LEFT_BOTTOM : Align.RIGHT_BOTTOM
                ).size(500, 500),
                dashboardView = new DashboardViewMobile(gameView)
        );

        child(
                Box.props(Align.CENTER_BOTTOM).width(650),
                wormKilledView = new WormKilledViewMobile()
        );

        // The tap listener is attached only if devMode is set when the HUD is built; toggling
        // devMode later does not add or remove it.
        if (ClientAuth.getUserProfile().devMode) {
            UI.listener(
                    minimapView,
                    new ActorGestureListener() {
                        @Override
                        public void tap(InputEvent event, float x, float y, int count, int button) {
                            if (count == DEBUG_HIDE_TAP_COUNT) {
                                // The flag is static, so one toggle affects every HUD and later
                                // HUDs too; onAddToStage reapplies it.
                                GameApplicationState.uiElementsDebugHidden = !GameApplicationState.uiElementsDebugHidden;
                                updateUiElementsDebugHidden();
                            }
                        }
                    }
            );
        }
    }

    private void updateUiElementsDebugHidden() {
        if (ClientAuth.getUserProfile().devMode) {
            minimapView.setDebugHidden(GameApplicationState.uiElementsDebugHidden);
            leaderboardView.setDebugHidden(GameApplicationState.uiElementsDebugHidden);
            dashboardView.setDebugHidden(GameApplicationState.uiElementsDebugHidden);
            // Subclass dispatch: the arrow HUD takes the flag itself, while the joystick HUD
            // passes it to its joystick view. A plain GameHudMobile has neither.
            if (this instanceof GameHudMobileArrow) {
                ((GameHudMobileArrow) this).setDebugHidden(GameApplicationState.uiElementsDebugHidden);
            } else if (this instanceof GameHudMobileJoystick) {
                ((GameHudMobileJoystick) this).joystickView.setDebugHidden(GameApplicationState.uiElementsDebugHidden);
            }
            // The game view's debug panel may be absent, so it is updated only when present.
            if (gameView.debugPanel != null) {
                gameView.debugPanel.setDebugHidden(GameApplicationState.uiElementsDebugHidden);
            }
        }
    }

    public GameView getGameView() {
        return gameView;
    }

    @Override
    public void onAddToStage() {
        super.onAddToStage();
        // Reapplies the shared debug flag so a HUD built after a toggle starts in the same hidden
        // state.
        updateUiElementsDebugHidden();
    }

    @Override
    public void onBoostEssenceUpdate(BoostEssenceUpdate update) {
        // Calls no super method, so the update goes only to the local essence view.
        boostEssenceView.onBoostEssenceUpdate(update);
    }

    @Override
    public void onSkillsUpdate(SkillsUpdate update) {
        // The base handling runs first, then the stop-skill progress line is updated with the same
        // update.
        super.onSkillsUpdate(update);
        stopSkillProgressLine.onSkillsUpdate(update);
    }

    @Override
    public void onWormKilledUpdate(WormKilledUpdate update) {
        // Calls no super method, so the kill notice view alone handles the update.
        wormKilledView.onWormKilledUpdate(update);
    }

}
