/*
 * Builds the solo column once in the constructor: a header area, a nickname field seeded from the
 * profile, two play buttons and the party button. The play buttons are wrapped by
 * authorizeListener, so without a logged-in profile a tap re-enters the application instead of
 * playing. When allowed, a tap reports the click and starts the chosen play type with the field's
 * text as the nickname. changeHeader and update are the MainForm calls that refresh the last match
 * result and the nickname after construction.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.AuthorizationController;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.engine.client.boxlayout.VerticalLayout;
import net.quamefen.snake.game.command.DeadUpdate;

/**
 * The solo form of the main menu: the nickname, PLAY on a game server, PLAY_LOCAL against bots
 * offline, and the way to the party form.
 */
public class MainSoloForm extends Box<MainSoloForm> implements MainForm {

    private final TextField nicknameInput;
    /**
     * Kept as a field so changeHeader can swap the header's contents without rebuilding the form.
     */
    private final Box headerContainer;

    public MainSoloForm(final DeadUpdate lastResult) {
        // The nickname is read straight from the current profile, so this form expects a profile
        // to be loaded when it is built.
        nicknameInput = new TextField(ClientAuth.getUserProfile().nickname, StyleMobile.textFieldDefault());
        headerContainer = box();

        layout(new VerticalLayout(HAlign.CENTER, 45))
                .child(props().height(75), headerContainer)
                .child(props().width(565), nicknameInput)
                .child(props().width(565), playButton("PLAY", GameApplication.PlayType.PLAY))
                .child(props().width(565), playButton("PLAY_LOCAL", GameApplication.PlayType.PLAY_LOCAL))
                .child(props().width(565), UI.listener(
                        new TextButton(I18.get("PARTY"), StyleMobile.textButtonBordered(Style.labelStyle(Font.FONT48, Style.GREEN_COLOR))),
                        new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                Locator.openMain(true, null);
                            }
                        })
                );

        // The first header goes through the same path as later refreshes, so a null result leaves
        // the header empty from the start.
        changeHeader(lastResult);
    }

    /**
     * name is used twice: as the I18 key of the label and as the click name sent to the portal.
     */
    private Actor playButton(final String name, final GameApplication.PlayType playType) {
        return UI.listener(
                new TextButton(I18.get(name), StyleMobile.textButtonDefault(StyleMobile.labelStyle60(Style.WHITE_COLOR))),
                AuthorizationController.authorizeListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        Services.portal.clicked(name).silent();
                        // The field's text is read at tap time, so whatever the user last typed is
                        // the nickname used.
                        GameApplication.INSTANCE.showAdsAndPlay(playType, nicknameInput.getText());
                    }
                }));
    }

    @Override
    public void changeHeader(DeadUpdate lastResult) {
        // Clearing first makes repeated calls replace the header instead of stacking results.
        headerContainer.clear();
        if (lastResult != null) {
            // ratingPosition is shown plus one. For example, a stored position of 0 displays as 1,
            // and 4 as 5.
            headerContainer.child(props(Align.CENTER), hbox(VAlign.MIDDLE)
                    .child(I18.mega("GAME_RESULT_REGISTERED1", lastResult.weight, lastResult.ratingPosition + 1))
                    .child(props().width(15), box())
                    .child(I18.mega("GAME_RESULT_REGISTERED2", lastResult.essence)));
        }
    }

    @Override
    public void update() {
        // Keeps what the user typed; a nickname changed elsewhere shows when the field is empty.
        if (nicknameInput.getText().isEmpty()) {
            nicknameInput.setText(ClientAuth.getUserProfile().nickname);
        }
    }
}
