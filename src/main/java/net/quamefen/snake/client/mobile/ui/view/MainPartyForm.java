/*
 * Builds the mobile party screen: a header, a party-id text field with a share button, a
 * play-with-friend button and a button back to the main screen, stacked vertically. The field
 * starts from a pending invite if one is non-blank, otherwise from the profile's current party.
 * Share and play both go through ensureChangePartyAndInvoke, which writes a changed id to the
 * profile and the portal before running the action. Leaving the stage saves a changed id the same
 * way but does not wait for the portal. The header shows the last game result when one is given,
 * otherwise a description, and changeHeader can swap it later.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.AuthorizationController;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.ui.common.TextFieldHinted;
import net.quamefen.snake.client.util.GdxUtils;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.engine.client.boxlayout.VerticalLayout;
import net.quamefen.snake.game.command.DeadUpdate;

public class MainPartyForm extends Box<MainPartyForm> implements MainForm {

    private final TextField partyInput;
    /**
     * Holds exactly one header actor at a time; changeHeader clears it before adding the new one.
     */
    private final Box headerContainer;

    public MainPartyForm(final DeadUpdate lastResult) {
        // A non-blank invite id takes priority over the party stored in the profile.
        String specified = GameApplication.INSTANCE.resetPartyInvite();

        partyInput = new TextFieldHinted(I18.get("HINT_PARTY_FIELD"), Color.LIGHT_GRAY, Style.SKIN) {
            @Override
            public void setText(String str) {
                // clean up text and raise warning
                super.setText(str);
                // The superclass setText drops characters the filter rejects, so a mismatch means
                // something was stripped; for example "my party" becomes "myparty" and the alert
                // is shown.
                if (!getText().equals(str)) {
                    Alert.showOk(I18.get("PARTY_ONLY_LATIN"));
                }
            }
        };
        partyInput.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // Accepts only ASCII letters, digits, underscore and hyphen; any other character,
                // including space, is rejected.
                return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_' || c == '-';
            }
        });
        // The filter is installed first so this initial text is filtered too. A blank invite falls
        // back to the stored party, and a null stored id becomes an empty field.
        partyInput.setText(!StringUtils.isNotBlank(specified) ? StringUtils.nullToEmpty(ClientAuth.getUserProfile().currentPartyId) : specified);

        headerContainer = box();

        String playPartyText = I18.get("PLAY_PARTY_START");
        // The play label uses the 48 font when its localized text is longer than 11 characters and
        // the 60 font otherwise; a 12-character label gets 48.
        layout(new VerticalLayout(HAlign.CENTER, 45))
                .child(props().height(75), headerContainer)
                .child(props().width(565), box()
                        .child(props().fillWidth(),
                                partyInput
                        )
                        .child(props(Align.RIGHT_CENTER, 10, 0), UI.listener(
                                createShareButton(),
                                AuthorizationController.authorizeListener(new ChangeListener() {
                                    @Override
                                    public void changed(ChangeEvent event, final Actor actor) {
                                        // Reads the field at click time, so the latest edit is the
                                        // one that gets shared.
                                        final String partyId = partyInput.getText();
                                        ensureChangePartyAndInvoke(partyId, new Consumer<Void>() {
                                            @Override
                                            public void accept(Void aVoid) {
                                                // Passes the share button's on-screen position to
                                                // the platform share call.
                                                Platform.get().sharePartyLink(GdxUtils.getActorScreenPosition(actor));
                                            }
                                        });
                                    }
                                })
                        )))
                .child(props().width(565), UI.listener(
                        new TextButton(playPartyText, StyleMobile.textButtonDefault(
                                playPartyText.length() > 11 ? StyleMobile.labelStyle48(Style.WHITE_COLOR) : StyleMobile.labelStyle60(Style.WHITE_COLOR))),
                        AuthorizationController.authorizeListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                // Reports the play click to the portal before the party sync
                                // starts.
                                Services.portal.clicked("PLAY").silent();
                                final String partyId = partyInput.getText();
                                ensureChangePartyAndInvoke(partyId, new Consumer<Void>() {
                                    @Override
                                    public void accept(Void aVoid) {
                                        // Runs only after the party id has been synced, so the
                                        // game starts with the entered party.
                                        GameApplication.INSTANCE.showAdsAndPlay(GameApplication.PlayType.PLAY_WITH_FRIEND, ClientAuth.getUserProfile().nickname);
                                    }
                                });
                            }
                        })
                ))
                .child(props().width(565), UI.listener(
                        new TextButton(I18.get("MAIN"), StyleMobile.textButtonBordered(Style.labelStyle(Font.FONT48, Style.GREEN_COLOR))),
                        new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                // Leaving the form this way also triggers onRemoveFromStage, which
                                // stores the entered id.
                                Locator.openMain();
                            }
                        })
                );

        changeHeader(lastResult);
    }

    private Button createShareButton() {
        // Chooses the share icon by platform; any platform other than iOS gets the Android icon.
        switch (Platform.get().getPlatformType()) {
            case ANDROID:
                return UIAssetsMobile.SHARE_ANDROID.createButton();
            case IOS:
                return UIAssetsMobile.SHARE_IOS.createButton();
            default:
                // other platforms use the android share button
                return UIAssetsMobile.SHARE_ANDROID.createButton();
        }
    }

    /**
     * Runs the consumer only once the profile and portal agree on partyId; when nothing changed it
     * runs at once with null.
     */
    private void ensureChangePartyAndInvoke(String partyId, Consumer<Void> consumer) {
        // A null stored id never equals the field text, so it always counts as a change.
        if (!partyId.equals(ClientAuth.getUserProfile().currentPartyId)) {
            // The profile is updated before the portal answers, so later comparisons already see
            // the new id.
            ClientAuth.getUserProfile().currentPartyId = partyId;
            // Passes the consumer to the portal request's handle call instead of calling it here.
            Services.portal.changeCurrentParty(partyId).handle(consumer);
        } else {
            consumer.accept(null);
        }
    }

    @Override
    public void changeHeader(DeadUpdate lastResult) {
        // ratingPosition is shown plus one, so a zero-based position of 0 is displayed as 1.
        Actor content = lastResult != null ?
                vbox(HAlign.CENTER)
                        .child(hbox(VAlign.MIDDLE)
                                .child(I18.mega("GAME_RESULT_REGISTERED1", lastResult.weight, lastResult.ratingPosition + 1))
                                .child(props().width(15), box())
                                .child(I18.mega("GAME_RESULT_REGISTERED2", lastResult.essence))) :
                new Label(I18.get("PARTY_DESCRIPTION"), Style.SKIN);

        headerContainer.clear();
        headerContainer.child(props(Align.CENTER), content);
    }

    @Override
    public void update() {
    }

    @Override
    public void onAddToStage() {
        super.onAddToStage();
        // Checks for an invite each time the form is shown again; a blank result keeps whatever
        // the field already holds.
        String specified = GameApplication.INSTANCE.resetPartyInvite();
        if (StringUtils.isNotBlank(specified)) {
            partyInput.setText(specified);
        }
    }

    @Override
    public void onRemoveFromStage() {
        // store the entered party id when leaving the form
        final String partyId = partyInput.getText();
        // Same check as ensureChangePartyAndInvoke, but the portal request is sent without waiting
        // for its result.
        if (!partyId.equals(ClientAuth.getUserProfile().currentPartyId)) {
            ClientAuth.getUserProfile().currentPartyId = partyId;
            Services.portal.changeCurrentParty(partyId);
        }

        // The id is stored before the superclass removal logic runs.
        super.onRemoveFromStage();
    }

}
