/*
 * Builds a screen with a back button at the top left, a title at the top centre and a centred
 * column of two account rows. Each row is an AccountItemView whose icon and title colour are
 * chosen from the login type stored in MobileSettings when the screen is constructed. The rows are
 * not refreshed later, so a change of the setting shows only in a newly built screen. A click on a
 * row compares the stored type with that row's type. On a change it applies the new type and logs
 * out to re-enter; otherwise it leaves the screen as the back button does.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.GameApplicationMobile;
import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.HorizontalLayout;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

/**
 * Screen for choosing the login account type, either Game Center or the device, plus a back
 * button.
 */
public class ChangeAccountViewMobile extends UIRootMobile<ChangeAccountViewMobile> {

    public ChangeAccountViewMobile() {
        // Each of the three children is placed by its own Align anchor passed through Box.props,
        // rather than stacked by a shared layout.
        child(Box.props(Align.LEFT_TOP, 72, 72),
                UI.listener(
                        UIAssetsMobile.BUTTON_BACK.createButton(),
                        new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                // Leaves the screen without touching the stored login type.
                                Locator.goBack();
                            }
                        }
                ));

        child(Box.props(Align.CENTER_TOP, 0, 132),
                new Label(I18.get("CHANGE_ACCOUNT"), StyleMobile.labelStyle42(Style.GREEN_COLOR))
        );

        // Left-aligned column of account options spaced 40 apart. Each row's selected look is
        // fixed from the setting read when the screen is built.
        child(Box.props(Align.CENTER), Box.vbox(HAlign.LEFT, 40)
                .child(UI.listener(new AccountItemView(
                                        UIAssetsMobile.ACCOUNT_GAME_CENTER_IMAGE,
                                        UIAssetsMobile.ACCOUNT_GAME_CENTER_SELECTED_IMAGE,
                                        I18.get("ACCOUNT_GAME_CENTER"),
                                        MobileSettings.INSTANCE.loginAccountType == MobileSettings.LoginAccountType.GAME_CENTER),
                                new ClickListener() {
                                    // The check reads the setting at click time, not the value
                                    // captured when the row was built.
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        // Picking a different type saves it and logs out to
                                        // re-enter with that account. Picking the current type
                                        // just leaves the screen.
                                        if (MobileSettings.INSTANCE.loginAccountType != MobileSettings.LoginAccountType.GAME_CENTER) {
                                            // The type is written before logoutAndReenter is
                                            // called. Swapping the two calls would start the
                                            // logout while the old type is still stored.
                                            MobileSettings.INSTANCE.applyLoginType(MobileSettings.LoginAccountType.GAME_CENTER);
                                            GameApplicationMobile.INSTANCE().logoutAndReenter();
                                        } else {
                                            // This is the same path as the back button, so no
                                            // logout happens when the current type is picked
                                            // again.
                                            Locator.goBack();
                                        }
                                    }
                                }))
                        .child(UI.listener(new AccountItemView(
                                                UIAssetsMobile.ACCOUNT_DEVICE_IMAGE,
                                                UIAssetsMobile.ACCOUNT_DEVICE_SELECTED_IMAGE,
                                                I18.get("ACCOUNT_DEVICE"),
                                                MobileSettings.INSTANCE.loginAccountType == MobileSettings.LoginAccountType.DEVICE),
                                        new ClickListener() {
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                // Same rule as the Game Center row, for the device
                                                // login type.
                                                if (MobileSettings.INSTANCE.loginAccountType != MobileSettings.LoginAccountType.DEVICE) {
                                                    // Written before the logout for the same reason as
                                                    // in the Game Center row.
                                                    MobileSettings.INSTANCE.applyLoginType(MobileSettings.LoginAccountType.DEVICE);
                                                    GameApplicationMobile.INSTANCE().logoutAndReenter();
                                                } else {
                                                    Locator.goBack();
                                                }
                                            }
                                        }))
        );
    }

    /**
     * A plain row with no listener of its own; the screen wraps each instance with UI.listener to
     * make it clickable.
     */
    public static class AccountItemView extends Box<AccountItemView> {

        /**
         * img2 and the bright green title mark the selected account; img1 and plain green mark the
         * others.
         */
        public AccountItemView(ImageAsset img1, ImageAsset img2, String title, boolean selected) {
            // Icon and label sit side by side, vertically centred, 30 apart. The selected flag
            // picks both the image asset and the label colour once, at construction. Showing a
            // different selection therefore needs a new item.
            layout(new HorizontalLayout(VAlign.MIDDLE, 30))
                    .child(selected ? img2.createButton() : img1.createButton())
                    .child(UI.label(title, StyleMobile.labelStyle48(selected ? Style.BRIGHT_GREEN_COLOR : Style.GREEN_COLOR)));
        }
    }
}
