/*
 * Builds the mobile settings screen. It holds account, support, privacy and optional
 * delete-account buttons, a control-type picker, and a preview of where the skill buttons, flip
 * button and joystick will sit. All edits go to a copy of MobileSettings.INSTANCE; only the OK
 * button copies them back and saves, and the back button leaves them discarded. Click handlers
 * change the copy and then call the update methods, which adjust button alpha and change the
 * layout props objects kept in fields.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.mobile.GameApplicationMobile;
import net.quamefen.snake.client.mobile.MobileApplicationPlatform;
import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.util.MobileUtils;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.BoxChildProps;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

public class SettingsViewMobile extends UIRootMobile<SettingsViewMobile> {

    /**
     * The props objects are kept as fields so the update methods can change alignment and position
     * after the children were added with them.
     */
    private final BoxChildProps skillsProps;
    private final BoxChildProps ghostProps;
    private final BoxChildProps stopProps;
    private final BoxChildProps turboProps;
    private final BoxChildProps flipProps;

    private final MobileSettings settings;
    /**
     * Holds only the control-type buttons actually shown; ACCELEROMETER is missing from it when
     * the device has no accelerometer.
     */
    private final Map<MobileSettings.ControlType, Button> controlTypeButtonsMap;

    private final JoystickView joystickView;
    private final BoxChildProps joystickViewProps;

    /**
     * All fields are set before any child is added, and the three update calls run last so the
     * first layout reflects the copied settings.
     */
    public SettingsViewMobile() {
        this.skillsProps = Box.props().size(500, 500);
        this.ghostProps = DashboardViewMobile.createButtonProps();
        this.stopProps = DashboardViewMobile.createButtonProps();
        this.turboProps = DashboardViewMobile.createButtonProps();
        this.flipProps = DashboardViewMobile.createButtonProps();
        // Working copy; the global settings are untouched until OK is pressed.
        this.settings = MobileSettings.INSTANCE.copy();
        this.controlTypeButtonsMap = new HashMap<>();
        this.joystickView = new JoystickView();
        this.joystickViewProps = Box.props();

        child(Box.props(Align.LEFT_TOP, 72, 72),
                Box.hbox(72)
                    .child(
                        UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                Locator.goBack();
                            }
                        })
                    )
                    .child(
                        UI.listener(createButton(I18.get("PRIVACY_POLICY")), new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                MobileUtils.showPrivacyPolicy();
                            }
                        })
                    )
        );

        // The icon follows the current login type: Google shows the logout image and every other
        // type shows the change-account image. Device/Google switching is checked first and
        // toggles between the two; otherwise Game Center switching opens the change-account view.
        Actor changeAccountButton = UI.listener((MobileSettings.INSTANCE.loginAccountType.isGoogle()?UIAssetsMobile.LOGOUT_IMAGE:UIAssetsMobile.CHANGE_ACCOUNT_IMAGE).createButton(), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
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

        // Shown only when the platform allows account deletion, placed 272 px from the top under
        // the right-hand buttons.
        if (MobileApplicationPlatform.get().userCanDeleteAccount()) {
            child(Box.props(Align.RIGHT_TOP, 72, 272),
                Box.box().child(UIAssetsMobile.EMPTY_BUTTON.createImage()).child(Box.props(Align.CENTER).width(81).height(81),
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
            child(Box.props(Align.LEFT_TOP, 72, 272),
                UI.listener(createButton(I18.get("PRIVACY_OPTIONS")), new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        MobileApplicationPlatform.get().showPrivacyOptions();
                    }
                })
            );
        }

        // Hidden when neither kind of account switching is possible, so its click handler never
        // runs without an available path.
        changeAccountButton.setVisible(GameApplicationMobile.INSTANCE().canSwitchBetweenDeviceAndGameCenter() || GameApplicationMobile.INSTANCE().canSwitchBetweenDeviceAndGoogle());

        child(Box.props(Align.CENTER_TOP, 0, 132), new Label(I18.get("CONTROL_TYPE_SELECT"), StyleMobile.labelStyle42(Style.GREEN_COLOR)));
        // restore must come before save, or the old values would be written. Back navigation then
        // leaves this screen.
        child(Box.props(Align.CENTER_BOTTOM, 0, 72).width(500), UI.listener(new TextButton(I18.get("OK"), StyleMobile.textButtonDefault(StyleMobile.labelStyle60(Style.WHITE_COLOR))), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MobileSettings.INSTANCE.restore(settings);
                MobileSettings.INSTANCE.save();
                Locator.goBack();
            }
        }));
        // Shown in dev mode or when the config forces debug output. It casts the stage viewport to
        // ScreenViewport and the platform to MobileApplicationPlatform, so it fails with
        // ClassCastException if either is another type.
        if (ClientAuth.getUserProfile().devMode || SharedConfig.i().alwaysShowDebug) {
            String debugInfo = "Density: " + Gdx.graphics.getDensity() +
                    "\nppiX: " + Gdx.graphics.getPpiX() + "; ppiY: " + Gdx.graphics.getPpiY() +
                    "\nunitsPerPixel: " + ((ScreenViewport) UI.root.getStage().getViewport()).getUnitsPerPixel() +
                    "\nScreen size: " + Gdx.graphics.getWidth() + 'x' + Gdx.graphics.getHeight() +
                    "\nUI Stage size: " + (int) UI.root.getStage().getWidth() + 'x' + (int) UI.root.getStage().getHeight() +
                    "\nClient app build: " + Platform.get().getClientBuild() +
                    "\nURL: " + ((MobileApplicationPlatform)Platform.get()).getPortalBaseUrl();
            child(Box.props(Align.RIGHT_BOTTOM, 72, 72),
                    new Label(debugInfo, StyleMobile.labelStyle36(Style.GREEN_COLOR)));
        }

        Box controlTypesBox = Box.hbox(VAlign.MIDDLE, 10);
        final boolean hasAccelerometer = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);
        // One button per control type, skipping ACCELEROMETER when the peripheral is absent. A
        // click marks the layout as user-chosen and refreshes both the highlight and the joystick
        // preview.
        for (final MobileSettings.ControlType controlType : MobileSettings.ControlType.values()) {
            if (controlType == MobileSettings.ControlType.ACCELEROMETER && !hasAccelerometer) {
                continue;
            }
            Button controlTypeButton = UIAssetsMobile.SETTINGS_CONTROL_TYPES.get(controlType).createButton();
            controlTypeButtonsMap.put(controlType, controlTypeButton);
            controlTypesBox.child(UI.listener(controlTypeButton, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    settings.controlType = controlType;
                    settings.controlPanelChangedByUser = true;
                    updateControlTypesAlpha();
                    updateJoystickView();
                }
            }));
        }
        child(Box.props(Align.CENTER, 0, 50), controlTypesBox);

        child(joystickViewProps, joystickView);

        // The box is sized both directly and through skillsProps, 500 by 500 each time.
        final Box skillsBox = Box.box();
        skillsBox.setSize(500, 500);
        child(skillsProps, skillsBox);
        final Map<Skill, ImageAsset> skillImages = UIAssetsMobile.SKILLS;
        Actor ghostActor = skillImages.get(Skill.GHOST).createImage();
        Actor stopActor = skillImages.get(Skill.STOP).createImage();
        Actor turboActor = skillImages.get(Skill.TURBO).createImage();
        skillsBox.child(
                ghostProps,
                ghostActor)
                .child(
                        stopProps,
                        stopActor)
                .child(
                        turboProps,
                        turboActor)
                .child(
                        flipProps,
                        UI.listener(UIAssetsMobile.FLIP.createButton(), new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // Flipping moves the skills to the other side and the joystick
                                // too, since it is placed on the side opposite the dashboard.
                                settings.dashboardOnLeft = !settings.dashboardOnLeft;
                                settings.controlPanelChangedByUser = true;
                                updateSkillsPosition();
                                updateJoystickView();
                            }
                        })
                );

        // The skill icons are previews with no listeners, so they are drawn at half alpha.
        ghostActor.setColor(1f, 1f, 1f, 0.5f);
        stopActor.setColor(1f, 1f, 1f, 0.5f);
        turboActor.setColor(1f, 1f, 1f, 0.5f);
        updateControlTypesAlpha();
        updateSkillsPosition();
        updateJoystickView();
    }

    /**
     * Chooses the largest font that fits in 90% of the background button, falling back to FONT13
     * when none fits. The label is untouchable so touches fall through to the background button.
     */
    private static Box createButton(String text) {
        Actor backgroundImage = UIAssetsMobile.EMPTY_BUTTON.createButton();
        net.quamefen.snake.client.ui.Font fit = UI.calculateMaxFontInBounds(text, backgroundImage.getWidth() * 0.9f, backgroundImage.getHeight() * 0.9f);
        Label label = new Label(text, Style.labelStyle(fit == null ? net.quamefen.snake.client.ui.Font.FONT13 : fit, Style.WHITE_COLOR));
        // 1 is the centered text alignment
        label.setAlignment(1);
        label.setTouchable(Touchable.disabled);

        return Box.box()
                .child(Box.props(Align.CENTER), backgroundImage)
                .child(Box.props(Align.CENTER), label)
                ;
    }

    /**
     * The selected type is fully opaque and every other one is at 0.5 alpha.
     */
    private void updateControlTypesAlpha() {
        for (Map.Entry<MobileSettings.ControlType, Button> en : controlTypeButtonsMap.entrySet()) {
            en.getValue().getColor().a = settings.controlType == en.getKey() ? 1f : 0.5f;
        }
    }

    /**
     * With the dashboard on the left the joystick goes bottom-right, otherwise bottom-left, 30 px
     * in from the corner. It is hidden for other control types.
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
     * Aligns the skills box and flip button to the dashboard's side, 72 px in for the flip button.
     * The ghost, stop and turbo positions come from DashboardViewMobile's static helpers.
     */
    private void updateSkillsPosition() {
        final Align align = settings.dashboardOnLeft ? Align.LEFT_BOTTOM : Align.RIGHT_BOTTOM;
        skillsProps
                .align(align);
        flipProps.pos(align, 72, 72);
        DashboardViewMobile.updateGhostButtonProps(ghostProps, settings.dashboardOnLeft);
        DashboardViewMobile.updateStopButtonProps(stopProps, settings.dashboardOnLeft);
        DashboardViewMobile.updateTurboButtonProps(turboProps, settings.dashboardOnLeft);
    }

}
