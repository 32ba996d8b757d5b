/*
 * Builds the alert shown after a league promotion. The constructor picks at most one unlock
 * message by checking which SharedConfig unlock thresholds lie between the old and new league ids.
 * It then stacks, in one centred column, a header image with a title, the "you have reached" line,
 * the new league, the essence icon with the reward amount and that optional message. Last, it adds
 * the OK button.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;

public class NextLeagueCongratsAlertMobile extends Alert
{
    public NextLeagueCongratsAlertMobile(int newLeagueId, int oldLeagueId, int essenceReward)
    {
        // Stays null when the promotion crosses none of the three unlock thresholds, so no unlock
        // message is built.
        Box bonus = null;
        // A threshold counts as crossed when old < threshold <= new. With an unlock league of 3,
        // going from 2 to 3 or from 1 to 5 crosses it, but going from 3 to 4 does not. The
        // branches are tested in this order, so a jump past several thresholds shows only the
        // first matching message.
        if (oldLeagueId < SharedConfig.i().weightIncreaseBoosterUnlockLeague &&
            SharedConfig.i().weightIncreaseBoosterUnlockLeague <= newLeagueId)
        {
            bonus = I18.mega(Style.labelStyle(Font.FONT42, Style.WHITE_COLOR), "UNLOCKED_NEW_BOOSTER_AND_ARTIFACTS", "");
        }
        else if (oldLeagueId < SharedConfig.i().newArtifactsUnlockLeague &&
                 SharedConfig.i().newArtifactsUnlockLeague <= newLeagueId)
        {
            bonus = I18.mega(Style.labelStyle(Font.FONT42, Style.WHITE_COLOR), "UNLOCKED_NEW_ARTIFACTS", "");
        }
        else if (oldLeagueId < SharedConfig.i().extraLifeUnlockLeague &&
                 SharedConfig.i().extraLifeUnlockLeague <= newLeagueId)
        {
            bonus = I18.mega(Style.labelStyle(Font.FONT42, Style.WHITE_COLOR), "UNLOCKED_NEW_SKILL", "");
        }

        // Children stack top to bottom with a spacing of 4. The league line passes newLeagueId + 1
        // to UIAssets.latinStr, so id 0 is shown as latinStr(1). The reward label is "+" prefixed
        // to the raw essence amount, for example "+250".
        content(Box.vbox(HAlign.CENTER, 4)
                .child(Box.props().align(Align.CENTER_TOP), Box.box()
                        .child(Box.props().align(Align.CENTER), UIAssetsMobile.CONGRATS_ALERT_HEADER.createImage())
                        .child(Box.props(0, 35).align(Align.CENTER),
                                UI.untouchable(new Label(I18.get("NEXT_LEAGUE_CONGRATULATIONS_WINDOW_TITLE"),
                                Style.labelStyle(Font.FONT60, Style.WHITE_COLOR))))
                        .paddingTop(-130).paddingHorizontal(-60).paddingBottom(-16))
                .child(Box.props(0, -10),
                        UI.untouchable(new Label(I18.get("NEXT_LEAGUE_CONGRATULATIONS_WINDOW_YOU_HAVE_REACHED"),
                        Style.labelStyle(Font.FONT60, Style.BRIGHT_GREEN_COLOR))))
                .child(UI.untouchable(new Label(I18.get("NEXT_LEAGUE_CONGRATULATIONS_WINDOW_LEAGUE",
                        UIAssets.latinStr(newLeagueId+1)),
                        Style.labelStyle(Font.FONT48, Style.BRIGHT_GREEN_COLOR))))
                .child(Box.box()
                        .child(UIAssetsMobile.ESSENCE_BIG_ICON.createImage())
                        .paddingTop(10))
                .child(UI.untouchable(new Label("+" + essenceReward, Style.labelStyle(Font.FONT60, Style.WHITE_COLOR))))
                .child(bonus)
                .paddingBottom(-17));

        buttonOk();
    }
}
