/*
 * Builds a settings screen whose handlers edit the object returned by
 * MobileSettings.INSTANCE.copy() and write it back only when OK is pressed. The back button leaves
 * without calling restore or save. Around the edges it places buttons for navigation, privacy,
 * account switching, support mail, optional account deletion and privacy options, plus a debug
 * readout. In the middle, control-type buttons and a preview of the skill buttons and joystick let
 * the user pick a control scheme and flip the dashboard side. Both change the working copy and
 * then call the three update methods, which mutate layout props held as fields so positions follow
 * the copy.
 */
package net.garlelor.snake.client.mobile.ui.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.HashMap;
import java.util.Map;

import net.garlelor.snake.client.ClientAuth;
import net.garlelor.snake.client.Locator;
import net.garlelor.snake.client.Platform;
import net.garlelor.snake.client.mobile.GameApplicationMobile;
import net.garlelor.snake.client.mobile.MobileApplicationPlatform;
import net.garlelor.snake.client.mobile.MobileSettings;
import net.garlelor.snake.client.mobile.ui.StyleMobile;
import net.garlelor.snake.client.mobile.ui.UIAssetsMobile;
import net.garlelor.snake.client.mobile.ui.UIRootMobile;
import net.garlelor.snake.client.ui.Font;
import net.garlelor.snake.client.ui.I18;
import net.garlelor.snake.client.ui.Style;
import net.garlelor.snake.client.ui.UI;
import net.garlelor.snake.client.ui.common.Alert;
import net.garlelor.snake.client.util.MobileUtils;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.config.game.Skill;
import net.garlelor.snake.engine.client.boxlayout.Align;
import net.garlelor.snake.engine.client.boxlayout.Box;
import net.garlelor.snake.engine.client.boxlayout.BoxChildProps;
import net.garlelor.snake.engine.client.boxlayout.VAlign;

public class SettingsViewMobile extends UIRootMobile<SettingsViewMobile> {

    /**
     * Stacks a centred label over an empty button background and picks the largest font that fits
     * 90% of the background's width and height. When calculateMaxFontInBounds returns null, FONT13
     * is used instead.
     */
    private static Box createButton(String text) {
        final Actor buttonBg = UIAssetsMobile.EMPTY_BUTTON.createButton();
        Font font = UI.calculateMaxFontInBounds(
                text,
                buttonBg.getWidth() * 0.9f, buttonBg.getHeight() * 0.9f
        );

        Label label = new Label(text, Style.labelStyle(font == null ? Font.FONT13 : font, Style.WHITE_COLOR));
        label.setAlignment(com.badlogic.gdx.utils.Align.center);
        // With the label untouchable, taps pass through to the button background beneath it rather
        // than stopping on the text.
        label.setTouchable(Touchable.disabled);
        return Box.box()
                .child(Box.props(Align.CENTER), buttonBg)
                .child(Box.props(Align.CENTER), label);
    }

    /**
     * These props are fields because updateSkillsPosition realigns them after construction. The
     * 500 by 500 size matches skillsBox.setSize further down.
     */
    private final BoxChildProps skillsProps = Box.props().size(500, 500);
    private final BoxChildProps ghostProps = DashboardViewMobile.createButtonProps();
    private final BoxChildProps stopProps = DashboardViewMobile.createButtonProps();
    private final BoxChildProps turboProps = DashboardViewMobile.createButtonProps();
    private final BoxChildProps flipProps = DashboardViewMobile.createButtonProps();

    /**
     * Working copy that every click handler in this view writes to; only the OK handler passes it
     * to MobileSettings.INSTANCE.
     */
    private final MobileSettings settings;
    /**
     * Holds only the control types that got a button, so an accelerometer entry is absent on
     * devices without the sensor and updateControlTypesAlpha never touches it.
     */
    private final Map<MobileSettings.ControlType, Button> controlTypeButtonsMap = new HashMap<>();

    private final JoystickView joystickView = new JoystickView();
    /**
     * Starts with no position; updateJoystickView sets its corner each time the joystick is shown.
     */
    private final BoxChildProps joystickViewProps = Box.props();

    public SettingsViewMobile() {
        // The copy must exist before the update methods at the end of the constructor read it.
        settings = MobileSettings.INSTANCE.copy();

        // Declared outside the block so its visibility can be set after the block, once both
        // account-switch checks are known.
        final Actor changeAccountButton;
        {
            child(Box.props(Align.LEFT_TOP, 72, 72),
                    Box.hbox(72)
                            .child(UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    Locator.goBack();
                                }
                            }))
                            .child(UI.listener(createButton(I18.get("PRIVACY_POLICY")), new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    MobileUtils.showPrivacyPolicy();
                                }
                            }))
            );

            // The icon is chosen from the shared settings, not the copy: the logout image for a
            // Google login and the change-account image otherwise.
            Actor logoutOrChangeAccountButton = MobileSettings.INSTANCE.loginAccountType.isGoogle()
                    ? UIAssetsMobile.LOGOUT_IMAGE.createButton()
                    : UIAssetsMobile.CHANGE_ACCOUNT_IMAGE.createButton();

            changeAccountButton = UI.listener(logoutOrChangeAccountButton, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Google switching is checked first. A device login switches to Google, a
                    // Google login switches to device, and any other type shows an Unsupported
                    // alert. Only when Google switching is not possible does the Game Center check
                    // open the change-account view. If neither check passes the click does
                    // nothing, but the button is then hidden anyway.
                    if (GameApplicationMobile.INSTANCE().canSwitchBetweenDeviceAndGoogle()) {
                        if (MobileSettings.INSTANCE.loginAccountType.isDevice()) {
                            GameApplicationMobile.INSTANCE().switchToGoogleAuth();
                        } else if (MobileSettings.INSTANCE.loginAccountType.isGoogle()) {
                            GameApplicationMobile.INSTANCE().switchToDeviceAuth();
                        } else {
                            Alert.showOk(I18.get("Unsupported"));
                        }
                    } else if (GameApplicationMobile.INSTANCE().canSwitchBetweenDeviceAndGameCenter()) {
                        Locator.openChangeAccountView();
                    }
                }
            });

            child(Box.props(Align.RIGHT_TOP, 72, 72),
                    Box.hbox(72)
                            .child(changeAccountButton)
                            .child(UI.listener(UIAssetsMobile.MAIL_TO_BUTTON.createButton(), new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    MobileApplicationPlatform.get().openSupportEmailWindow();
                                }
                            }))
            );

            // Sits 200 units below the top-right row; an 81 by 81 X button is centred over an
            // empty button image.
            if (MobileApplicationPlatform.get().userCanDeleteAccount()) {
                child(Box.props(Align.RIGHT_TOP, 72, 72 + 200),
                        Box.box()
                                .child(UIAssetsMobile.EMPTY_BUTTON.createImage())
                                .child(Box.props(Align.CENTER).width(81).height(81),
                                        UI.listener(UIAssetsMobile.X_BUTTON.createButton(), new ClickListener() {
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                new DeleteAccountConfirmationAlert().show();
                                            }
                                        })
                                )
                );
            }

            if (MobileApplicationPlatform.get().shouldShowPrivacySettingsButton()) {
                Box privacyOptionsButton = UI.listener(createButton(I18.get("PRIVACY_OPTIONS")), new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        MobileApplicationPlatform.get().showPrivacyOptions();
                    }
                });

                // Uses the same 200-unit drop as the delete button, but on the left, under the
                // back and privacy policy row.
                child(Box.props(Align.LEFT_TOP, 72, 72 + 200), privacyOptionsButton);
            }
        }

        boolean canSwitchBetweenDeviceAndGameCenter = GameApplicationMobile.INSTANCE().canSwitchBetweenDeviceAndGameCenter();
        // Visibility is computed once here, from the same two checks the click handler uses, so
        // the button only shows when a click can do something.
        changeAccountButton.setVisible(
                canSwitchBetweenDeviceAndGameCenter || GameApplicationMobile.INSTANCE().canSwitchBetweenDeviceAndGoogle()
        );

        child(Box.props(Align.CENTER_TOP, 0, 72 + 60),
                new Label(I18.get("CONTROL_TYPE_SELECT"), StyleMobile.labelStyle42(Style.GREEN_COLOR))
        );

        child(Box.props(Align.CENTER_BOTTOM, 0, 72).width(500),
                UI.listener(new TextButton(I18.get("OK"),
                                StyleMobile.textButtonDefault(StyleMobile.labelStyle60(Style.WHITE_COLOR))),
                        new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // Copy the edits into the shared settings first, then save, so the
                                // stored data includes them before leaving the screen.
                                MobileSettings.INSTANCE.restore(settings);
                                MobileSettings.INSTANCE.save();
                                Locator.goBack();
                            }
                        }
                )
        );

        // Shown only for a dev-mode profile or when alwaysShowDebug is set. The casts require the
        // stage viewport to be a ScreenViewport and the platform a MobileApplicationPlatform.
        if (ClientAuth.getUserProfile().devMode || SharedConfig.i().alwaysShowDebug) {
            child(Box.props(Align.RIGHT_BOTTOM, 72, 72),
                    new Label("Density: " + Gdx.graphics.getDensity()
                            + "\nppiX: " + Gdx.graphics.getPpiX() + "; ppiY: " + Gdx.graphics.getPpiY()
                            + "\nunitsPerPixel: " + ((ScreenViewport) UI.root.getStage().getViewport()).getUnitsPerPixel()
                            + "\nScreen size: " + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight()
                            + "\nUI Stage size: " + (int) UI.root.getStage().getWidth() + "x" + (int) UI.root.getStage()
                            .getHeight()
                            + "\nClient app build: " + Platform.get().getClientBuild()
                            + "\nURL: " + ((MobileApplicationPlatform) Platform.get()).getPortalBaseUrl(),
                            StyleMobile.labelStyle36(Style.GREEN_COLOR))
            );
        }

        {
            final Box controlTypesBox = Box.hbox(VAlign.MIDDLE, 10);

            // Sensor availability is read once, when the view is built.
            final boolean accelerometerAvailable = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);

            // Buttons are added left to right in enum declaration order, skipping ACCELEROMETER
            // when there is no sensor.
            for (final MobileSettings.ControlType controlType : MobileSettings.ControlType.values()) {
                if (controlType == MobileSettings.ControlType.ACCELEROMETER && !accelerometerAvailable) {
                    continue;
                }

                final Button controlTypeButton = UIAssetsMobile.SETTINGS_CONTROL_TYPES.get(controlType).createButton();
                controlTypeButtonsMap.put(controlType, controlTypeButton);

                controlTypesBox.child(UI.listener(controlTypeButton, new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Marks the choice as a user change and refreshes both the button
                        // highlight and the joystick preview, since the joystick only shows for
                        // JOYSTICK.
                        settings.controlType = controlType;
                        settings.controlPanelChangedByUser = true;
                        updateControlTypesAlpha();
                        updateJoystickView();
                    }
                }));
            }

            child(Box.props(Align.CENTER, 0, 50), controlTypesBox);
        }

        child(joystickViewProps, joystickView);

        {
            // The box is sized to match skillsProps; its corner comes from updateSkillsPosition.
            final Box skillsBox = Box.box();
            skillsBox.setSize(500, 500);
            child(skillsProps, skillsBox);

            final Actor ghost = UIAssetsMobile.SKILLS.get(Skill.GHOST).createImage();
            final Actor stop = UIAssetsMobile.SKILLS.get(Skill.STOP).createImage();
            final Actor turbo = UIAssetsMobile.SKILLS.get(Skill.TURBO).createImage();

            skillsBox
                    .child(ghostProps, ghost)
                    .child(stopProps, stop)
                    .child(turboProps, turbo)
                    .child(flipProps, UI.listener(UIAssetsMobile.FLIP.createButton(), new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Toggles the dashboard side. The joystick is refreshed too because it
                            // sits in the corner opposite the dashboard.
                            settings.dashboardOnLeft = !settings.dashboardOnLeft;
                            settings.controlPanelChangedByUser = true;
                            updateSkillsPosition();
                            updateJoystickView();
                        }
                    }));

            // The three skill icons are plain images drawn at half opacity as a preview. Only the
            // flip button in this box reacts to taps.
            ghost.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0.5f);
            stop.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0.5f);
            turbo.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0.5f);
        }

        // Initial sync so the highlight, the skill layout and the joystick match the copy before
        // the first frame.
        updateControlTypesAlpha();
        updateSkillsPosition();
        updateJoystickView();
    }

    /**
     * Sets the alpha on each button's own color. For example, with JOYSTICK selected its button
     * gets alpha 1 and every other listed button gets 0.5.
     */
    private void updateControlTypesAlpha() {
        for (Map.Entry<MobileSettings.ControlType, Button> entry : controlTypeButtonsMap.entrySet()) {
            entry.getValue().getColor().a = settings.controlType == entry.getKey() ? 1.f : 0.5f;
        }
    }

    /**
     * The joystick goes in the bottom corner opposite the dashboard, 30 units in: dashboardOnLeft
     * true gives RIGHT_BOTTOM. While hidden its position is not updated; it is set again the next
     * time it is shown.
     */
    private void updateJoystickView() {
        if (settings.controlType == MobileSettings.ControlType.JOYSTICK) {
            joystickViewProps.pos(settings.dashboardOnLeft ? Align.RIGHT_BOTTOM : Align.LEFT_BOTTOM, 30, 30);
            joystickView.setVisible(true);
        } else {
            joystickView.setVisible(false);
        }
    }

    /**
     * The skill box and the flip button share one bottom corner, with the flip inset by 72 on both
     * axes. Ghost, stop and turbo positions are delegated to DashboardViewMobile's helpers with
     * the same side flag.
     */
    private void updateSkillsPosition() {
        Align align = settings.dashboardOnLeft ? Align.LEFT_BOTTOM : Align.RIGHT_BOTTOM;

        skillsProps.align(align);
        flipProps.pos(align, 72, 72);

        DashboardViewMobile.updateGhostButtonProps(ghostProps, settings.dashboardOnLeft);
        DashboardViewMobile.updateStopButtonProps(stopProps, settings.dashboardOnLeft);
        DashboardViewMobile.updateTurboButtonProps(turboProps, settings.dashboardOnLeft);
    }
}
