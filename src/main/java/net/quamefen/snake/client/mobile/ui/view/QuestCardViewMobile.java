/*
 * Mobile layout of a single quest card. The constructor lays a background image at an inset and
 * gives the inherited contentBox a fixed size inside it. The overridden addHeader, addRewardBox
 * and addFooter then add to contentBox, in turn, the target score with the description, a reward
 * section, and a footer. The footer is a take-reward button, a best-result readout or a progress
 * bar. questType, questDecl, quest, contentBox, formatValue and rewardTakeListener come from
 * QuestCardView.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.view.ProgressView;
import net.quamefen.snake.client.view.QuestCardView;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;

public class QuestCardViewMobile extends QuestCardView
{
    public QuestCardViewMobile(QuestType questType, Consumer<QuestCardView> callback)
    {
        super(questType, callback);

        // The background is inset by 8 - 1 = 7 on both axes from the left-top corner.
        child(Box.props(Align.LEFT_TOP, 8 - 1, 8 - 1), UI.untouchable(UIAssetsMobile.QUEST_CARD_BG.createImage()));

        // Content is 450 - 14 = 436 wide and 668 - 14 = 654 high, which leaves the same 7-unit
        // margin on every side of a 450 by 668 area.
        child(Box.props().size(450 - 2 * (8 - 1), 668 - 2 * (8 - 1)), contentBox);
    }

    /**
     * The pressed drawable is assigned to the over state, and down is left unset. Disabled text is
     * drawn gray.
     */
    public static TextButton.TextButtonStyle takeRewardButton()
    {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = UIAssetsMobile.QUEST_TAKE_REWARD_BUTTON.getDrawable();
        style.over = UIAssetsMobile.QUEST_TAKE_REWARD_BUTTON.getPressedDrawable();
        style.font = Style.labelStyle(Font.FONT26).font;
        style.fontColor = Style.WHITE_COLOR;
        style.disabledFontColor = Color.GRAY;
        return style;
    }

    @Override
    public void addHeader()
    {
        // Anchored 56 units below the top centre. The description key is "QUEST_DESCRIPTION."
        // followed by the enum constant's name, so each quest type needs its own translation
        // entry.
        contentBox.child(Box.props(Align.CENTER_TOP, 0, 56), Box.vbox(HAlign.CENTER, 20)
                .child(UI.label(formatValue(questDecl.score),
                        StyleMobile.labelStyle60(Style.BRIGHT_GREEN_COLOR)))
                .child(UI.label(I18.get("QUEST_DESCRIPTION." + questType.name()),
                        StyleMobile.labelStyle36(Style.GREEN_COLOR))));
    }

    @Override
    public void addRewardBox()
    {
        // rewardBox holds a column with the heading and the reward icon at its top, and the amount
        // label at its bottom. Despite its name, label is a Box, not a text label.
        Box rewardBox = Box.vbox(HAlign.CENTER, 30);
        Box label = Box.vbox(HAlign.CENTER, 30);
        rewardBox.child(Box.props(Align.CENTER_TOP), label);

        label
                .child(UI.label(I18.get("QUEST_REWARD"), StyleMobile.labelStyle(Font.FONT26, Style.GREEN_COLOR)));
        // Only one reward kind is shown, in the order premium, essence, artifact. If none of them
        // applies, only the "QUEST_REWARD" heading remains.
        if (questDecl.premiumReward > 0)
        {
            label.child(UIAssetsMobile.QUEST_REWARD_PREMIUM.createImage());
            // The premium amount is formatted with formatTimeSmartRoughly, so it is treated as a
            // length of time rather than a count.
            rewardBox.child(Box.props(Align.CENTER_BOTTOM), UI.label(
                    I18.formatTimeSmartRoughly(questDecl.premiumReward), StyleMobile.labelStyle36(Style.WHITE_COLOR)));
        }
        else if (questDecl.essenceReward > 0)
        {
            label.child(Box.props().height(130), UIAssetsMobile.QUEST_REWARD_ESSENCE.createImage());
            rewardBox.child(Box.props(Align.CENTER_BOTTOM), UI.label(
                    StringUtils.formatLong(questDecl.essenceReward), StyleMobile.labelStyle36(Style.WHITE_COLOR)));
        }
        else if (questDecl.artifactTime > 0 && questDecl.artifactReward != null)
        {
            // The artifact image is chosen by artifact and level, and the timer badge is layered
            // at its bottom centre. The badge is offset vertically by minus half its own minimum
            // height.
            label.child(Box.box()
                    .child(UIAssetsMobile.getArtifact(questDecl.artifactReward, questDecl.artifactLevel).createImage())
                    .child(Box.props(Align.CENTER_BOTTOM, 0, -UIAssetsMobile.TIMER.getDrawable().getMinHeight() / 2),
                            UIAssetsMobile.TIMER.createImage()));
            // The artifact branch needs both a positive artifactTime and a non-null
            // artifactReward; the label shows that time.
            rewardBox.child(Box.props(Align.CENTER_BOTTOM),
                    UI.label(I18.formatTimeSmartRoughly(questDecl.artifactTime),
                            StyleMobile.labelStyle36(Style.WHITE_COLOR)));
        }

        // The reward area is placed 265 units below the top and given a fixed height of 215.
        contentBox.child(Box.props(Align.CENTER_TOP, 0, 265).height(215), rewardBox);
    }

    @Override public void addFooter()
    {
        // The footer priority is a claimable reward first, then the best-result readout for quest
        // types flagged max, and otherwise a progress bar.
        if (quest.isRewardAvailable(questType))
        {
            contentBox.child(Box.props(Align.CENTER_BOTTOM, 0, 30), Box.box()
                    .child(Box.props().width(350),
                            UI.listener(new TextButton(I18.get("QUEST_TAKE_REWARD"), takeRewardButton()),
                                    rewardTakeListener())));
        }
        else if (questType.max)
        {
            contentBox.child(Box.props(Align.CENTER_BOTTOM, 0, 30), Box.vbox(HAlign.CENTER, 5)
                    .child(UI.label(I18.get("QUEST_HIGH_SCORE"),
                            StyleMobile.labelStyle(Font.FONT26, Style.GREEN_COLOR)))
                    .child(UI.label(formatValue(quest.progress),
                            StyleMobile.labelStyle(Font.FONT26, Style.GREEN_COLOR))));
        }
        else
        {
            // The cast makes the division floating point, so progress 30 of score 120 gives 0.25
            // instead of 0. The text below reads "30/120" after formatValue.
            contentBox.child(Box.props(Align.CENTER_BOTTOM, 0, 30), Box.vbox(HAlign.CENTER, 15)
                            .child(Box.props().width(300), new ProgressView(300, ((float) quest.progress) / questDecl.score))
                            .child(UI.label(formatValue(quest.progress) + "/" + formatValue(questDecl.score),
                                    StyleMobile.labelStyle(Font.FONT26, Style.GREEN_COLOR))));
        }

    }
}
