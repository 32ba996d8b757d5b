/*
 * Shows a two-step account deletion alert. The player must type the confirmation word into a text
 * field and press OK, then accept a second OK/Cancel prompt. Only after that is the deletion
 * request sent. When the request's result is handled, the app switches to device authentication
 * and shows a success message whose OK opens the main screen.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.GameApplicationMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Lambdas;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;

public class DeleteAccountConfirmationAlert extends Alert {

    /**
     * Starts empty, so pressing OK straight away always goes to the wrong-text branch.
     */
    private final TextField confirmationField = new TextField("", Style.SKIN);

    public DeleteAccountConfirmationAlert() {
        // 1 is libGDX's centered text alignment
        confirmationField.setAlignment(1);

        content(
                Box.vbox(HAlign.CENTER, 30)
                        .child(Box.props().align(Align.CENTER_TOP),
                                UI.label(I18.get("DELETE_ACCOUNT_HEADER"), Style.labelStyle(Font.FONT90, Color.RED))
                        )
                        .child(Box.props().align(Align.CENTER_TOP),
                            UI.label(I18.get("DELETE_ACCOUNT_DESCRIPTION"), Style.labelStyle(Font.FONT60, Color.WHITE))
                        )
                        .child(Box.props().width(800),
                                confirmationField
                        )
        );

        // Cancel is given a runnable that does nothing beyond what Alert does for any button.
        button(I18.get("CANCEL"), Lambdas.EMPTY_RUNNABLE);
        button(I18.get("OK"), new Runnable() {
            @Override
            public void run() {
                // Exact, case-sensitive comparison with no trimming, so "delete" or "DELETE " are
                // rejected.
                if ("DELETE".equals(confirmationField.getText())) {
                    showOkCancel(I18.get("DELETE_ACCOUNT_CONFIRMATION"), new Runnable() {
                        @Override
                        public void run() {
                            // The handler runs when the deletion result is handled. It switches to
                            // device auth before showing the success message, so the player is
                            // already on device auth when the message appears.
                            Services.portal.deleteAccount().handle(new Consumer<Void>() {
                                @Override
                                public void accept(Void unused) {
                                    GameApplicationMobile.INSTANCE().switchToDeviceAuth();
                                    showOk(I18.get("DELETE_ACCOUNT_SUCCESS"), new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs only when the player dismisses the success
                                            // message with OK.
                                            Locator.openMain();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    showOk(I18.get("DELETE_ACCOUNT_WRONG_TEXT"));
                }
            }
        });
    }
}
