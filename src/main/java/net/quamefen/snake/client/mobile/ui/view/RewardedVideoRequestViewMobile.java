/*
 * Shows a window that offers a rewarded video. It has a header, a description, and three booster
 * cards for health, spyglass and magnet, each with an optional duration badge read from
 * SharedConfig. The close button and the watch button each remove the window and then run the
 * matching callback passed to the constructor. Sizes are fixed in stage units, and WIDTH and
 * HEIGHT also position the two buttons that sit outside the panel box.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Window;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

public class RewardedVideoRequestViewMobile extends Window<RewardedVideoRequestViewMobile> {
    /**
     * Panel size; the close and watch buttons derive their offsets from these two values.
     */
    private static final int WIDTH = 1182;
    private static final int HEIGHT = 692;


    public RewardedVideoRequestViewMobile(Runnable onClose, Runnable onWatch) {
        // The window's own background is cleared, and the inner panel box draws WINDOW_BG instead.
        background(null);

        // Inner children are WIDTH - 18 wide (1182 - 18 = 1164) to fit inside the 9-unit padding
        // on each side.
        child(Box.props(Align.CENTER)
                        .width(WIDTH).height(HEIGHT),
                Box.vbox(HAlign.CENTER)
                        .background(UIAssetsMobile.WINDOW_BG.getDrawable())
                        .padding(9)
                        .child(Box.props()
                                        .width(WIDTH - 18).height(104),
                                Box.box()
                                        .background(UIAssetsMobile.WINDOW_HEADER_BG.getDrawable())
                                        .child(Box.props(Align.CENTER),
                                                UI.untouchable(UI.label(
                                                        I18.get("REWARDED_VIDEO_REQUEST_HEADER"),
                                                        StyleMobile.labelStyle60(Style.WHITE_COLOR)
                                                ))
                                        )
                        )
                        .child(Box.props().fillWidth().height(45),
                                Box.box()
                        )
                        .child(Box.props().width(WIDTH - 160).height(105),
                                UI.untouchable(UI.wrap(UI.label(I18.get("REWARDED_VIDEO_DESCRIPTION"),
                                        StyleMobile.labelStyle48(Style.BRIGHT_GREEN_COLOR))))
                        )
                        .child(Box.hbox(VAlign.TOP, 90).paddingTop(20)
                                .child(createBoosterUI(UIAssetsMobile.ICON_WEIGHT, FoodSkin.BOOSTER_HEALTH))
                                .child(createBoosterUI(UIAssetsMobile.ICON_BINOCULARS, FoodSkin.BOOSTER_SPYGLASS))
                                .child(createBoosterUI(UIAssetsMobile.ICON_MAGNET, FoodSkin.BOOSTER_MAGNET))
                        )
        );

        // Offset from the centre by half the panel size less 40, which is 551 by 306, so the close
        // button lands at a corner of the panel.
        child(Box.props(Align.CENTER, WIDTH / 2.f - 40, HEIGHT / 2.f - 40),
                UI.listener(UIAssetsMobile.BUTTON_CLOSE.createButton(), new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // The window is removed before the callback runs, and the same order is
                        // used for the watch button.
                        remove();
                        onClose.run();
                    }
                })
        );

        final int purchaseBtnW = 560;
        final int purchaseBtnH = 144;
        // A vertical offset of HEIGHT / 2 (346) centres the watch button on an edge of the panel.
        // The purple button fills the box, and the icon and label over it are untouchable so taps
        // reach the button.
        child(Box.props(Align.CENTER, 0, -HEIGHT / 2.f)
                        .width(purchaseBtnW).height(purchaseBtnH),
                Box.box()
                        .child(Box.props().fillParent(),
                                UI.listener(new Button(StyleMobile.buttonPurple()), new ChangeListener() {
                                    @Override
                                    public void changed(ChangeEvent event, Actor actor) {
                                        remove();
                                        onWatch.run();
                                    }
                                })
                        )
                        .child(Box.props(Align.CENTER).fillHeight(),
                                Box.hbox(VAlign.MIDDLE)
                                        .child(UI.untouchable(UIAssetsMobile.ICON_VIDEO.createImage()))
                                        .child(UI.untouchable(
                                                UI.label(I18.get("WATCH_VIDEO"), StyleMobile.labelStyle48(Style.WHITE_COLOR))))
                        )
        );
    }

    /**
     * Builds one card: an icon above a wrapped description whose text key is formed from the skin
     * name, for example REWARDED_VIDEO_BOOSTER_MAGNET_DESCRIPTION.
     */
    private static Box createBoosterUI(ImageAsset icon, FoodSkin skin) {
        // Null when the config map has no entry for this skin.
        final Long boosterDurationMillis = SharedConfig.i().rewardedVideoBoosters.get(skin);

        // Whole minutes by integer division: 1,800,000 ms gives 30, while 90,000 ms gives 1
        // because the remainder is dropped.
        final String description = boosterDurationMillis != null
                ? I18.get("REWARDED_VIDEO_DURATION", boosterDurationMillis / (60 * 1000))
                : "";

        final Box boosterUIBox = Box.box()
                .child(Box.vbox(HAlign.CENTER, 10)
                        .child(icon.createImage()
                        )
                        .child(Box.props().width(240), UI.wrap(UI.label(
                                I18.get("REWARDED_VIDEO_" + skin.name() + "_DESCRIPTION"),
                                StyleMobile.labelStyle33(Style.WHITE_COLOR)))
                        )
                );

        // The badge is added only for a positive duration, so a null or zero entry shows the card
        // without one. The badge hangs 190 units below the card's top, centred.
        if (boosterDurationMillis != null && boosterDurationMillis > 0) {
            boosterUIBox.child(Box.props(Align.CENTER_TOP, 0, 190).height(48).minWidth(140),
                    Box.box()
                            .paddingHorizontal(16)
                            .background(UIAssetsMobile.BACKGROUND_REWARD_AMOUNT.getDrawable())
                            .child(Box.props(Align.CENTER),
                                    UI.untouchable(UI.label(description, StyleMobile.labelStyle33(Style.WHITE_COLOR)))
                            )
            );
        }

        return boosterUIBox;
    }
}
