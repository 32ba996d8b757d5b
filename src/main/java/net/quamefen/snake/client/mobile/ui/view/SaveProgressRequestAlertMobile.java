/*
 * Shows a window that asks the user to save progress. It has a header, a wrapped message, a blue
 * save button anchored at the bottom centre, and a close button at the top right. Each button
 * removes the window first and then runs its callback, onSave or onClose.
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
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;

public class SaveProgressRequestAlertMobile extends Window<SaveProgressRequestAlertMobile> {

    /**
     * Outer window width; the header and message widths are derived from it.
     */
    private static final int WIDTH = 1296;

    public SaveProgressRequestAlertMobile(Runnable onSave, Runnable onClose) {

        background(UIAssetsMobile.WINDOW_BG.getDrawable());
        padding(0);

        // Applied as left and right padding around the message; the bottom padding is 72 * 5 / 3 =
        // 120 by integer arithmetic.
        int vPadding = 72;
        // 1296 - 18 = 1278, leaving room for the 9-unit padding on each side of the inner vbox.
        int contentWidth = WIDTH - 18;

        child(Box.props().width(WIDTH),
                Box.vbox(72).padding(9)
                        .child(Box.props().width(contentWidth).height(104),
                                Box.box()
                                        .background(UIAssetsMobile.WINDOW_HEADER_BG.getDrawable())
                                        .child(Box.props(Align.CENTER),
                                                UI.untouchable(UI.label(I18.get("SAVE_PROGRESS_ALERT_HEADER"),
                                                        StyleMobile.labelStyle60(Style.WHITE_COLOR)))
                                        )
                        )
                        .child(Box.props(),
                                Box.box()
                                        .paddingLeft(vPadding)
                                        .paddingRight(vPadding)
                                        .paddingBottom(vPadding * 5 / 3)
                                        .child(Box.props(Align.CENTER).width(WIDTH - vPadding * 2),
                                                UI.untouchable(UI.wrap(UI.label(I18.get("SAVE_PROGRESS_ALERT"),
                                                        StyleMobile.labelStyle48(Style.LIGHT_GREEN_COLOR),
                                                        1))))
                        )
        );

        // Anchored to the bottom centre with an offset of -70, so the 144-tall save button does
        // not stay within the window's bottom edge.
        child(Box.props(Align.CENTER_BOTTOM, 0, -70).width(560).height(144),
                UI.listener(new Button(UI.label(I18.get("SAVE_PROGRESS"),
                                StyleMobile.labelStyle60(Style.WHITE_COLOR)), StyleMobile.buttonBlue()),
                        new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                // The window is removed before the callback runs, and the close
                                // button follows the same order.
                                remove();
                                onSave.run();
                            }
                        }
                )
        );

        // An offset of -18 on both axes from the top-right anchor moves the close button out
        // toward that corner.
        child(Box.props(Align.RIGHT_TOP, -18, -18),
                UI.listener(UIAssetsMobile.BUTTON_CLOSE.createButton(), new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        remove();
                        onClose.run();
                    }
                })
        );
    }
}
