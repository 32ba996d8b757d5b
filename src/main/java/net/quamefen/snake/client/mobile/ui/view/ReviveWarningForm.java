/*
 * Builds the timed warning dialog shown to a dying player who is outside the top threshold. It has
 * a header, two messages that include the threshold, an extra-life button, a watch-video revive
 * button and a countdown in the top-left corner. When the extra life is already owned, the first
 * button is replaced by an untouchable activated badge. The countdown length comes from the shared
 * config in seconds and calls onTimeout when it ends; both extra-life gestures stop it first, so a
 * running purchase is not interrupted by the timeout. The video button revives with false, meaning
 * no extra life. update is empty, because nothing in this form depends on the essence calculator.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.CountdownTimerLabel;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.behavior.EssenceBonusCalculator;

public class ReviveWarningForm extends Box<ReviveWarningForm> implements ReviveViewMobile.ReviveViewForm {
    /**
     * Window size; the header is 18 narrower, matching the 9 px padding on each side.
     */
    private static final int WIDTH  = 1260;
    private static final int HEIGHT = 638;

    private CountdownTimerLabel timerLabel;
    private Button buyExtraLifeButton;

    public ReviveWarningForm(final Consumer<Boolean> onRevive, final Runnable onBuyExtraLife, final Runnable onBuyExtraLifeDevMode, final Runnable onTimeout) {
        // Read once and inserted into both the not-top line and the message.
        final int topThreshold = ClientAuth.getUserProfile().topThreshold;

        child(
                props(Align.CENTER).width(WIDTH).height(HEIGHT),
                box()
                        .background(UIAssetsMobile.WINDOW_BG.getDrawable())
                        .padding(9f)
                        .child(
                                props(Align.CENTER_TOP).width(WIDTH - 18).height(104),
                                box().background(UIAssetsMobile.WINDOW_HEADER_BG.getDrawable())
                                .child(props(Align.CENTER), UI.untouchable(UI.label(I18.get("REVIVE_WARNING_TITLE"), StyleMobile.labelStyle60(Style.WHITE_COLOR))))
                        )
                        .child(
                                props(Align.CENTER_TOP, 0, 150),
                                vbox(HAlign.CENTER)
                                        .child(UI.label(I18.get("REVIVE_WARNING_NOT_TOP", topThreshold), StyleMobile.labelStyle42(Style.YELLOW_COLOR)))
                                        .child(props().width(1000), UI.wrap(UI.label(I18.get("REVIVE_WARNING_MESSAGE", topThreshold), StyleMobile.labelStyle42(Style.GREEN_COLOR))))
                        )
                        .child(
                                props(Align.CENTER_BOTTOM, 0, 60),
                                hbox(40f)
                                        .child(
                                                props().width(530).height(144),
                                                getExtraLifeButton(onBuyExtraLife, onBuyExtraLifeDevMode)
                                        )
                                        .child(
                                                props().width(530).height(144),
                                                UI.listener(
                                                        new Button(hbox(VAlign.MIDDLE).padding(-10)
                                                                .child(UIAssetsMobile.ICON_VIDEO.createImage())
                                                                .child(UI.label(I18.get("REVIVE_WATCH"), StyleMobile.labelStyle42(Style.WHITE_COLOR)))
                                                                , StyleMobile.buttonPurple()),
                                                        new ChangeListener() {
                                                            // Tapping the video button revives without the extra
                                                            // life; the countdown is left running.
                                                            @Override
                                                            public void changed(ChangeEvent event, Actor actor) {
                                                                onRevive.accept(false);
                                                            }
                                                        }
                                                )
                                        )
                        )

                        // timer
                        .child(
                                props(Align.LEFT_TOP, -90f, -90f),
                                box()
                                        .child(
                                                UIAssetsMobile.COUNTDOWN_BG.createImage()
                                        )
                                        .child(
                                                UIAssetsMobile.COUNTDOWN.createImage()
                                        )
                                        .child(
                                                props(Align.CENTER),
                                                timerLabel = new CountdownTimerLabel(StyleMobile.labelStyle90(Style.WHITE_COLOR), SharedConfig.i().rewardedVideoWarningNotTop10DialogTimeoutSeconds * 1000, true, onTimeout)
                                        )
                        )
        );
        // The sad snail is anchored bottom-right, 40 px below the window's edge.
        child(
                props(Align.RIGHT_BOTTOM, 0, -40),
                UIAssetsMobile.SNAIL_SAD.createImage()
        );
    }

    /**
     * Returns either a static badge or the purchase button. Only the purchase branch assigns
     * buyExtraLifeButton, so with an owned extra life the field stays null.
     */
    private Actor getExtraLifeButton(final Runnable onExtraLife, final Runnable onExtraLifeDevMode) {
        // The owned badge has no listeners, so it cannot start a purchase or cut the countdown
        // short.
        if (ClientAuth.getUserProfile().extraLifeForever) {
            return box().background(UIAssetsMobile.BUTTON_ACTIVATED_OPTION.getDrawable())
                    .child(props(Align.CENTER),
                            vbox(HAlign.CENTER, -16)
                                    .child(UI.untouchable(UI.label("+1 " + I18.get("EXTRA_LIFE__LIFE"), StyleMobile.labelStyle42(Style.WHITE_COLOR))))
                                    .child(UI.untouchable(UI.label(I18.get("ACTIVATED"), StyleMobile.labelStyle26(Style.LIGHT_GREEN_COLOR)))))
                    .child(props(Align.LEFT_CENTER, 9, 0),
                            box()
                                    .child(props(Align.CENTER), UIAssetsMobile.HEART_ICON.createImage())
                                    .child(props(Align.RIGHT_TOP, -16, -16), UIAssetsMobile.LABEL_PLUS_ONE.createImage()))
                    .child(props(Align.RIGHT_CENTER, 30f, 0f),
                            UI.untouchable(UIAssetsMobile.ICON_TICK_104.createImage()));
        } else {
            // The label shows the store price formatted from the configured product entry for the
            // extra-life product.
            String price = I18.formatProductPrice(SharedConfig.i().products.get(GameApplication.EXTRA_LIFE_FOREVER_PRODUCT_ID));
            // One button carries two listeners: a normal tap starts the store purchase, and a long
            // press starts the dev-mode purchase.
            buyExtraLifeButton = UI.listener(new Button(
                            box().fillParent()
                                    .child(
                                            props(Align.CENTER, -20f, 0f),
                                            vbox(HAlign.CENTER, -16)
                                                    .child(UI.untouchable(UI.label("+1 " + I18.get("EXTRA_LIFE__LIFE"), StyleMobile.labelStyle42(Style.WHITE_COLOR))))
                                                    .child(UI.untouchable(UI.label(I18.get("EXTRA_LIFE__FOREVER"), StyleMobile.labelStyle33(Style.WHITE_COLOR))))
                                    )
                                    .child(
                                            props(Align.LEFT_CENTER, 9, 0),
                                            UI.untouchable(UIAssetsMobile.HEART_ICON.createImage())
                                    )
                                    .child(
                                            props(Align.RIGHT_CENTER, 40f, 0f),
                                            UI.untouchable(UI.label(price, StyleMobile.labelStyle48(Style.YELLOW_COLOR)))
                                    ),
                            StyleMobile.buttonBlue()),
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // The timer stops before anything else, so its onTimeout cannot swap
                            // in another form while the purchase is running.
                            timerLabel.stop();
                            // The button stays disabled; nothing in this form enables it again.
                            setBuyExtraLifeButtonDisabled();
                            onExtraLife.run();
                        }
                    },
                    new ActorGestureListener() {
                        @Override
                        public boolean longPress(Actor actor, float x, float y) {
                            // A long press also stops the timer but leaves the button enabled. The
                            // dev callback itself checks devMode and does nothing for other users.
                            timerLabel.stop();
                            onExtraLifeDevMode.run();
                            // Returning false means the gesture is not reported as handled.
                            return false;
                        }
                    });
            return buyExtraLifeButton;
        }
    }

    /**
     * Does nothing when the extra life was already owned. Otherwise it disables the button, drops
     * its hover drawable and fades it to half opacity.
     */
    private void setBuyExtraLifeButtonDisabled() {
        if (buyExtraLifeButton != null) {
            buyExtraLifeButton.setDisabled(true);
            buyExtraLifeButton.getStyle().over = null;
            buyExtraLifeButton.getColor().a = 0.5f;
        }
    }

    /**
     * Left empty on purpose: the dialog shows only the threshold and price and needs no calculator
     * data.
     */
    @Override
    public void update(EssenceBonusCalculator calc) {
    }
}
