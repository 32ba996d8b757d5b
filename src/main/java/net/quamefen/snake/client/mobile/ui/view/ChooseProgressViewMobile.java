/*
 * Builds a screen where the player picks one of two saved progress records, passed in as device
 * and google. Each record gets a card showing its nickname, league, weight, essence, artifacts and
 * optional last-game date, with a select button that runs that card's load callback. Both cards
 * share one nickname font, chosen from the longer of the two nicknames, so the cards keep a
 * matching look. A back button in the top-left corner runs the back callback.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.Map;

import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.util.ClientDateUtils;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.model.UserProgress;

public class ChooseProgressViewMobile extends UIRootMobile<ChooseProgressViewMobile> {

    /**
     * Precondition: both progress objects and both nicknames are non-null, because the font choice
     * reads each nickname's length.
     */
    public ChooseProgressViewMobile(UserProgress device, UserProgress google, Runnable back, Runnable deviceLoad, Runnable googleLoad) {
        padding(0);

        // Back button at the top-left corner, inset by 48 on both axes. Any change event on it
        // runs back.
        child(Box.props(Align.LEFT_TOP, 48, 48),
                UI.listener(
                        UIAssetsMobile.BUTTON_BACK.createButton(),
                        new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                back.run();
                            }
                        }
                ));

        // The font is resolved once and handed to both cards, so a long nickname on one card also
        // shrinks the text on the other.
        Font font = resolveNickNameFont(device, google);

        child(Box.props(Align.CENTER),
                Box.vbox(HAlign.CENTER, 30)
                        .child(Box.props(), UI.label(
                                I18.get("CHOOSE_PROGRESS_TITLE"),
                                StyleMobile.labelStyle60(Style.BRIGHT_GREEN_COLOR)
                        ))
                        .child(Box.props().width(1200), UI.wrap(
                                UI.label(
                                        I18.get("CHOOSE_PROGRESS_SUBTITLE"),
                                        StyleMobile.labelStyle42(Style.GREEN_COLOR)
                                )
                        ))
                        .child(Box.props(),
                                Box.hbox(48)
                                        .child(Box.props().width(496).height(730),
                                                createProgressView(device, UIAssetsMobile.SAVE_PROGRESS_DEVICE, font, deviceLoad)
                                        )
                                        .child(Box.props().width(496).height(730),
                                                createProgressView(google, UIAssetsMobile.SAVE_PROGRESS_GOOGLE, font, googleLoad)
                                        )
                        )
        );
    }

    private static Box createProgressView(UserProgress progress, ImageAsset icon, Font font, Runnable onClick) {
        // The default row length is 7 artifacts; artifactPaddingTop is the gap above the rating
        // row and grows when artifacts need more than one row.
        int artifactRowSize = 7;
        int artifactPaddingTop = 6;
        // eight artifacts are laid out as two even rows of four... six per row
        if (progress.artifacts.keySet().size() == 8) {
            artifactRowSize = 6;
        }

        Box artifacts = Box.vbox(HAlign.CENTER, 4);
        Box currentRow = null;
        // Artifacts go into horizontal rows in map iteration order. A new row starts when there is
        // no row yet or when the current row is full, e.g. 10 entries with a row size of 7 give
        // rows of 7 and 3. An empty map adds no rows.
        for (Map.Entry<ArtifactType, Integer> entry : progress.artifacts.entrySet()) {
            if (currentRow == null || currentRow.getChildren().size >= artifactRowSize) {
                currentRow = Box.hbox(4);
                artifacts.child(currentRow);
            }
            currentRow.child(
                    Box.props().width(56).height(56),
                    UIAssetsMobile.getArtifact(entry.getKey(), entry.getValue()).createImage()
            );
        }

        // True when the entries cannot fit in one row. In that case the rating row drops lower
        // (padding 11 instead of 6) and the vertical gap between card sections shrinks from 24 to
        // 14.
        boolean multiLineArtifacts = progress.artifacts.keySet().size() > artifactRowSize;
        if (multiLineArtifacts) {
            artifactPaddingTop = 11;
        }

        float addonsMargin = multiLineArtifacts ? 14 : 24;
        // Only a FONT13 nickname longer than 32 characters is cut, so nicknames in any larger font
        // are shown in full.
        String nickName = shrinkNickName(progress.nickname, font);

        // Card sections from top to bottom: a 96-high header with the nickname, a rating row, an
        // essence row, then the artifact rows, which fill the remaining space.
        Box card = Box.vbox(addonsMargin)
                .background(UIAssetsMobile.CHOOSE_PROGRESS_CARD_BG.getDrawable())
                .child(Box.props().fillWidth().height(96),
                        Box.box()
                                .background(UIAssetsMobile.CHOOSE_PROGRESS_CARD_HEADER_BG.getDrawable())
                                .child(Box.props(Align.CENTER),
                                        UI.untouchable(
                                                UI.label(
                                                        nickName,
                                                        StyleMobile.labelStyle(font, Style.BRIGHT_GREEN_COLOR)
                                                )
                                        )
                                )
                )
                .child(Box.props(),
                        Box.hbox(VAlign.MIDDLE, 30)
                                .paddingLeft(35)
                                .paddingTop(artifactPaddingTop)
                                .child(Box.props().width(124).height(124),
                                        Box.box()
                                                .background(UIAssetsMobile.SAVE_PROGRESS_RATING.getDrawable())
                                                .child(Box.props(Align.CENTER, 0, 8),
                                                        UI.untouchable(
                                                                UI.label(
                                                                        UIAssets.latinStr(Math.max(1, progress.league + 1)),
                                                                        StyleMobile.labelStyle26(Style.WHITE_COLOR)
                                                                )
                                                        )
                                                )
                                )
                                .child(UI.untouchable(
                                        UI.label(
                                                formatBigNumber(progress.sumWeight),
                                                StyleMobile.labelStyle56(Style.BRIGHT_GREEN_COLOR)
                                        )
                                ))
                )
                .child(Box.props(),
                        Box.hbox(VAlign.MIDDLE, 30)
                                .paddingLeft(35)
                                .child(Box.props().width(124).height(124), UIAssetsMobile.SAVE_PROGRESS_ESSENCE.createImage())
                                .child(UI.untouchable(
                                        UI.label(
                                                formatBigNumber(progress.essence),
                                                StyleMobile.labelStyle56(Style.BRIGHT_GREEN_COLOR)
                                        )
                                ))
                )
                .child(Box.props().fillParent(), artifacts);

        // The last-game row is added only for a positive finish time; with 0 or a negative value
        // the card has no date line.
        if (progress.lastGameFinishTime > 0) {
            card.child(Box.props().fillWidth(),
                    Box.vbox(HAlign.CENTER)
                            .child(
                                    Box.hbox(20)
                                            .child(UI.untouchable(
                                                    UI.label(
                                                            I18.get("SAVE_PROGRESS_LAST_GAME"),
                                                            StyleMobile.labelStyle26(Style.GREEN_COLOR)
                                                    )
                                            ))
                                            .child(UI.untouchable(
                                                    UI.label(
                                                            ClientDateUtils.toDateWithCurrentLocale(progress.lastGameFinishTime),
                                                            StyleMobile.labelStyle26(Style.BRIGHT_GREEN_COLOR)
                                                    )
                                            ))
                            )
            );
        }

        // The select button is appended last, after the optional date row, so it is always the
        // card's bottom section, 416 by 128 with 30 padding below.
        return card
                .child(Box.props().fillWidth(),
                        Box.vbox(HAlign.CENTER)
                                .paddingBottom(30)
                                .child(Box.props().width(416).height(128),
                                        createSelectButton(icon, onClick)
                                )
                );
    }

    /**
     * Values of a million or more are divided with integer division and suffixed, e.g. 2,750,000
     * gives formatLong(2) + " M", so any remainder is dropped. Smaller values, including
     * negatives, go to formatLong unchanged.
     */
    private static String formatBigNumber(long num) {
        if (num >= 1_000_000) {
            return StringUtils.formatLong(num / 1_000_000) + " M";
        } else {
            return StringUtils.formatLong(num);
        }
    }

    /**
     * The button fills the whole box and swaps to the pressed drawable while held. The icon sits
     * 26 from the left edge and the text 128 from the left, both layered over the button. Any
     * change event runs onClick.
     */
    private static Actor createSelectButton(ImageAsset icon, Runnable onClick) {
        return Box.box()
                .child(Box.props().fillParent(),
                        UI.listener(
                                new Button(
                                        UIAssetsMobile.SAVE_PROGRESS_BUTTON.getDrawable(),
                                        UIAssetsMobile.SAVE_PROGRESS_BUTTON_PRESS.getDrawable()
                                ),
                                new ChangeListener() {
                                    @Override
                                    public void changed(ChangeEvent event, Actor actor) {
                                        onClick.run();
                                    }
                                }
                        )
                )
                .child(Box.props(Align.LEFT_CENTER, 26, 0),
                        icon.createImage()
                )
                .child(Box.props(Align.LEFT_CENTER, 128, 0),
                        UI.untouchable(
                                UI.label(
                                        I18.get("SAVE_PROGRESS_SELECT"),
                                        StyleMobile.labelStyle48(Style.WHITE_COLOR)
                                )
                        )
                );
    }

    /**
     * The font depends on the longer nickname: under 9 characters gives FONT48, 9–10 FONT42, 11
     * FONT36, 12–13 FONT30, 14–16 FONT26, 17–23 FONT18, 24–26 FONT16, and 27 or more FONT13. For
     * example, nicknames of 5 and 15 characters select FONT26 for both cards.
     */
    private static Font resolveNickNameFont(UserProgress progress1, UserProgress progress2) {
        int nickLength = Math.max(progress1.nickname.length(), progress2.nickname.length());
        return nickLength < 9 ? Font.FONT48 :
                nickLength < 11 ? Font.FONT42 :
                        nickLength < 12 ? Font.FONT36 :
                                nickLength < 14 ? Font.FONT30 :
                                        nickLength < 17 ? Font.FONT26 :
                                                nickLength < 24 ? Font.FONT18 :
                                                        nickLength < 27 ? Font.FONT16 :
                                                                Font.FONT13;
    }

    private static String shrinkNickName(String nick, Font font) {
        // A 40-character nickname becomes its first 30 characters plus "...", 33 in all. At
        // exactly 32 characters the nickname is kept. Because the font follows the longer
        // nickname, the shorter one may also be in FONT13 and is left untouched if it is 32
        // characters or fewer.
        if (font == Font.FONT13 && nick.length() > 32) {
            return nick.substring(0, 30) + "...";
        }
        return nick;
    }

}
