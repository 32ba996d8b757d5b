/*
 * Shows a full-screen rate-the-app prompt: three decorative images at the corners, a window with a
 * title and stars, dislike and like buttons, and a close button. Each button passes a single
 * string to the result consumer and removes the screen. The constructor's call order sets the draw
 * order: background images first, then the window, then the buttons on top. The screen background
 * is a tiled drawable.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.portal.SkinSelectorViewCommon;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

/**
 * Modal dialog asking the player to rate the app.
 * Reports "LIKE", "DISLIKE" or "CLOSE" to the result consumer.
 */
public class RateMobileAppScreen extends UIRootMobile<RateMobileAppScreen> {

    /**
     * Size of the central window.
     */
    private static final int WIDTH = 988;
    private static final int HEIGHT = 488;

    public RateMobileAppScreen(final Consumer<String> resultConsumer) {
        backgroundSnakes();
        window(resultConsumer);
        buttons(resultConsumer);
    }

    private void backgroundSnakes() {
        child(Box.props().align(Align.LEFT_TOP), UIAssetsMobile.IMAGE_WORM_COLOR.createImage());
        child(Box.props().align(Align.LEFT_BOTTOM), UIAssetsMobile.IMAGE_WORM_COW.createImage());
        child(Box.props().align(Align.RIGHT_BOTTOM), UIAssetsMobile.IMAGE_WORM_PINK.createImage());
    }

    private void buttons(final Consumer<String> resultConsumer) {
        // The two 530-wide buttons sit side by side 36 apart, 190 above the bottom edge, dislike
        // on the left.
        child(Box.props(Align.CENTER_BOTTOM, 0, 190),
                Box.hbox(36)
                        .child(Box.props(), createDislikeButton(new ChangeListener() {
                            @Override
                            public void changed(final ChangeEvent event, final Actor actor) {
                                // Dislike and like report their result before removing the screen;
                                // close does it in the opposite order.
                                resultConsumer.accept("DISLIKE");
                                remove();
                            }
                        }))
                        .child(Box.props(), createLikeButton(new ChangeListener() {
                            @Override
                            public void changed(final ChangeEvent event, final Actor actor) {
                                resultConsumer.accept("LIKE");
                                remove();
                            }
                        }))
        );
    }

    /**
     * Dislike is a plain text button sized 530 by 144.
     */
    private static Box createDislikeButton(final ChangeListener listener) {
        return Box.box()
                .child(Box.props().width(530).height(144), UI.listener(new TextButton(I18.get("RATE_APP_DISLIKE"), StyleMobile.textButtonDefault(Style.labelStyle(Font.FONT42, Style.WHITE_COLOR))), listener));
    }

    /**
     * Like layers a full-size empty Button, which takes the touches, under a centered icon and
     * label. The label is untouchable, so taps on it reach the button underneath.
     */
    private static Box createLikeButton(final ChangeListener listener) {
        return Box.box()
                .child(Box.props().width(530).height(144),
                        Box.box().child(Box.props().fillParent(),
                                UI.listener(new Button(StyleMobile.buttonDefault()), listener))
                        .child(Box.props(Align.CENTER).fillHeight(),
                                Box.hbox(VAlign.MIDDLE)
                                        .child(UIAssetsMobile.ICON_LIKE_HAND.createImage())
                                        .child(UI.untouchable(UI.label(I18.get("RATE_APP_LIKE"), StyleMobile.labelStyle42(Style.WHITE_COLOR))))
                        )
                );
    }

    private void window(final Consumer<String> resultConsumer) {
        child(Box.props(Align.CENTER_TOP, 0, 188).width(WIDTH).height(HEIGHT), Box.box()
                .background(UIAssetsMobile.WINDOW_BG.getDrawable()).padding(9)
                .child(Box.props(Align.CENTER, 0, 80), UI.untouchable(UI.label(I18.get("RATE_APP_TITLE"), Style.labelStyle(Font.FONT56, Style.LIGHT_GREEN_COLOR))))
                .child(Box.props(Align.CENTER, 0, -120), UIAssetsMobile.STARS.createImage())
        );

        // Close removes the screen first and then reports "CLOSE".
        final ChangeListener closeButtonListener = new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                remove();
                resultConsumer.accept("CLOSE");
            }
        };

        // Half of the 988 width is 494, so an offset of 454 puts the close button 40 inside the
        // window's right edge. At 148 from the top it sits 40 above the window's top at 188.
        child(Box.props(Align.CENTER_TOP, 454, 148), UI.listener(UIAssetsMobile.BUTTON_CLOSE.createButton(), closeButtonListener));
    }

    @Override
    public Actor createScreenBackground() {
        // Fills the screen background with the shared tiled drawable from the skin selector view.
        Image image = new Image(new SkinSelectorViewCommon.BackgroundTiledDrawable());
        return image;
    }
}
