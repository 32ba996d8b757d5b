/*
 * Builds a terms screen as one centred column: a logo on top, then a window background that stacks
 * a message, a terms-of-use link, a privacy-policy link and an accept button, with separator lines
 * between them. Tapping either link label calls MobileUtils to show the matching document.
 * Pressing the accept button runs the Runnable given to the constructor. The callback is the only
 * state, and it is captured by the button's listener rather than held in a field.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.util.MobileUtils;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;

/**
 * Terms view with links to the terms of use and the privacy policy.
 */
public class TermsViewMobile extends UIRootMobile<TermsViewMobile> {
    /**
     * This is the fixed width of the whole column, logo included.
     */
    private static final int WIDTH = 1242;
    /**
     * This is the fixed height of the window background that holds the message, links and accept
     * button.
     */
    private static final int HEIGHT = 712;

    /**
     * onAccepted runs on each change event from the accept button. It is not called at
     * construction, so a null value fails only when the button is pressed.
     */
    public TermsViewMobile(final Runnable onAccepted) {
        // The column is pinned to the top centre of the screen at WIDTH, so the logo box and the
        // window share one centre line. The logo gets 30 units of padding above and 10 below. The
        // window row uses fillWidth with a fixed HEIGHT, so it is 1242 wide and 712 tall whatever
        // its contents measure. Its contents sit inside that fixed height, so longer localized
        // text does not grow the window. The separators are fixed at 621 wide, half of WIDTH.
        child(
                Box.props(Align.CENTER_TOP).width(WIDTH),
                Box.vbox(HAlign.CENTER)
                        .child(
                                Box.props(Align.CENTER),
                                Box.box()
                                        .paddingTop(30)
                                        .paddingBottom(10)
                                        .child(UIAssetsMobile.LOGO_HALLOWEEN.createImage())
                        )
                        .child(
                                Box.props(Align.CENTER).fillWidth().height(HEIGHT),
                                Box.vbox(HAlign.CENTER, 44)
                                        .background(UIAssetsMobile.WINDOW_BG.getDrawable())
                                        .child(Box.props().fillWidth().height(1), Box.box())
                                        .child(
                                                Box.props(),
                                                UI.untouchable(
                                                        UI.label(I18.get("TERMS_MESSAGE"), Style.labelStyle(Font.FONT36, Style.GREEN_COLOR))))
                                        .child(Box.props().width(621), UIAssetsMobile.SEPARATOR_LINE.createImage())
                                        .child(
                                                Box.props(),
                                                UI.listener(
                                                        UI.label(I18.get("TERMS_EULA"), Style.labelStyle(Font.FONT36, Style.LIGHT_GREEN_COLOR)),
                                                        new ClickListener() {
                                                            // A Label fires no ChangeEvent, so the links use a
                                                            // ClickListener. The accept button is a TextButton
                                                            // and uses a ChangeListener instead.
                                                            @Override
                                                            public void clicked(InputEvent event, float x, float y) {
                                                                // ClickListener calls clicked only after a press and
                                                                // release both land on the label. A drag that starts
                                                                // on the label and ends off it does not open the
                                                                // terms of use.
                                                                MobileUtils.showTermsOfUse();
                                                            }
                                                        }))
                                        .child(Box.props().width(621), UIAssetsMobile.SEPARATOR_LINE.createImage())
                                        .child(
                                                Box.props(),
                                                UI.listener(
                                                        UI.label(I18.get("TERMS_PRIVACY_POLICY"), Style.labelStyle(Font.FONT36, Style.LIGHT_GREEN_COLOR)),
                                                        new ClickListener() {
                                                            // This listener works the same way as the
                                                            // terms-of-use link above, but targets the privacy
                                                            // policy.
                                                            @Override
                                                            public void clicked(InputEvent event, float x, float y) {
                                                                // Nothing here disables the label or records that it
                                                                // was tapped. Each click calls showPrivacyPolicy
                                                                // again, so repeated taps repeat the request.
                                                                MobileUtils.showPrivacyPolicy();
                                                            }
                                                        }))
                                        .child(Box.props().width(621), UIAssetsMobile.SEPARATOR_LINE.createImage())
                                        .child(
                                                UI.listener(new TextButton(I18.get("TERMS_ACCEPT"), StyleMobile.textButtonDefault(StyleMobile.labelStyle60(Style.WHITE_COLOR))), new ChangeListener() {
                                                    // This view does not hide or disable itself after
                                                    // acceptance. What happens next is decided by
                                                    // onAccepted.
                                                    @Override
                                                    public void changed(ChangeEvent event, Actor actor) {
                                                        // The button stays enabled after a press, so each
                                                        // further press runs onAccepted again. Any exception
                                                        // thrown by the callback is not caught here, so it
                                                        // passes out of this listener.
                                                        onAccepted.run();
                                                    }
                                                })
                                        )
                        )
        );
    }
}
