/*
 * Mobile screen with a back button, a title and two checkboxes that switch sound effects and music
 * on or off. Each toggle writes a volume of 1 or 0 straight into SoundSettings.i() and tells the
 * audio controller at once. The stored values are persisted only when the screen leaves the stage,
 * after the optional close callback has run.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.audio.SoundSettings;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

public class SoundSettingsViewMobile extends UIRootMobile<SoundSettingsViewMobile> {

    private final CheckBox soundCheckBox;
    private final CheckBox musicCheckBox;
    private final Runnable onClose;

    /**
     * onClose may be null; onRemoveFromStage checks for it.
     */
    public SoundSettingsViewMobile(Runnable onClose) {
        this.onClose = onClose;
        // top bar
        child(Box.props(Align.LEFT_TOP, 72, 72),
                Box.hbox(72).child(UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        Locator.goBack();
                    }
                })));

        // title
        child(Box.props(Align.CENTER_TOP).y(100),
                UI.untouchable(UI.label(I18.get("SOUND_SETTINGS"), StyleMobile.labelStyle48(Style.GREEN_COLOR))));

        // checkboxes
        child(Box.props(Align.CENTER_TOP).y(250).width(910).height(636), Box.hbox(VAlign.TOP)
                .paddingTop(180)
                .paddingLeft(225)
                .background(UIAssetsMobile.SOUND_SETTINGS_FRAME.getDrawable())
                .child(Box.props().width(386),
                        Box.vbox(135).paddingTop(5)
                                .child(UI.untouchable(UI.label(I18.get("SOUND_SETTINGS_SOUND"), StyleMobile.labelStyle48(Style.BRIGHT_GREEN_COLOR))))
                                .child(UI.untouchable(UI.label(I18.get("SOUND_SETTINGS_MUSIC"), StyleMobile.labelStyle48(Style.BRIGHT_GREEN_COLOR))))
                )
                .child(Box.vbox(131)
                        .child(soundCheckBox = UI.listener(new CheckBox("", Style.SKIN), new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                boolean checked = ((CheckBox) actor).isChecked();
                                // Only all or nothing: a stored volume such as the default 1 on
                                // mobile or a lower value becomes 1 when checked and 0 when
                                // unchecked.
                                SoundSettings.i().soundVolume = checked ? 1 : 0;
                                // soundSettingsChanged only adjusts the current background track;
                                // the effect volume is read again at the next play.
                                GameApplication.INSTANCE.getAudioController().soundSettingsChanged();
                            }
                        }))
                        .child(musicCheckBox = UI.listener(new CheckBox("", Style.SKIN), new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                boolean checked = ((CheckBox) actor).isChecked();
                                // Unchecking stops the current track; checking raises it from 0,
                                // so soundSettingsChanged starts it playing.
                                SoundSettings.i().musicVolume = checked ? 1 : 0;
                                GameApplication.INSTANCE.getAudioController().soundSettingsChanged();
                            }
                        })))
        );

        float soundVolume = SoundSettings.i().soundVolume;
        // Change events are turned off so the initial setChecked calls do not fire the listeners
        // and overwrite a stored volume like 0.6 with 1.
        soundCheckBox.setProgrammaticChangeEvents(false);
        musicCheckBox.setProgrammaticChangeEvents(false);
        // Checked whenever the stored volume is above zero, not only at exactly 1.
        soundCheckBox.setChecked(soundVolume > 0);
        musicCheckBox.setChecked(SoundSettings.i().musicVolume > 0);
        soundCheckBox.setProgrammaticChangeEvents(true);
        musicCheckBox.setProgrammaticChangeEvents(true);

    }

    @Override
    public void onRemoveFromStage() {
        super.onRemoveFromStage();
        // The callback runs before the settings are written.
        if (onClose != null) onClose.run();
        // write settings on close
        SoundSettings.i().write();
    }

}
