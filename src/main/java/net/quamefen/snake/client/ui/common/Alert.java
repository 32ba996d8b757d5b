/*
 * Builds modal-style message boxes: each static show helper creates an Alert, puts the content in
 * a vertical content box and one or more buttons in a horizontal row below it, then calls show().
 * A button's action runs only after the alert has removed itself. A button can also be tied to a
 * key, such as Enter or Escape, through a listener on the alert itself. draw() gives the alert
 * keyboard focus whenever the stage has no focused actor, so those key listeners can fire. Builder
 * methods return this, so content and buttons are chained before show().
 */
package net.quamefen.snake.client.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Lambdas;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.BoxChildProps;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

public class Alert extends Window<Alert> {

    /**
     * Holds the message or custom actors; buttonsBox below it holds the buttons left to right in
     * the order they are added, and both live inside the outer vertical box built in the
     * constructor.
     */
    private final Box contentBox;
    private final Box buttonsBox;

    public static void showActionCancel(Object content, String actionButton, Runnable action) {
        showActionCancel(content, actionButton, action, Lambdas.EMPTY_RUNNABLE);
    }

    public static void showOk(Object content) {
        showOk(content, Lambdas.EMPTY_RUNNABLE);
    }

    public static void showOkCancel(Object content, Runnable okAction) {
        showOkCancel(content, okAction, Lambdas.EMPTY_RUNNABLE);
    }

    public static void showOkCustom(Object content, String name, Runnable action) {
        new Alert().content(content).button(name, action, Keys.ENTER).show();
    }

    /**
     * The message is wrapped at the same platform-dependent width that content() uses for plain
     * text, and a text field prefilled with defaultText is placed under it.
     */
    public static void showPrompt(String message, final String defaultText, final Consumer<String> okAction) {
        Alert alert = new Alert();
        HAlign anchor = HAlign.CENTER;
        Box content = Box.vbox(anchor, 10)
                .child(Box.props().width(Platform.get().getPlatformType().isWeb() ? 280 : 1200),
                        wrappedTextLabel(message));
        final TextField input = new TextField(defaultText, Style.SKIN);
        content.child(input);
        // The text is read when OK fires, not when the prompt is built, so okAction receives
        // whatever the user typed.
        alert.content(content).buttonOk(new Runnable() {
            @Override
            public void run() {
                okAction.accept(input.getText());
            }
        }).show();
    }

    public static void showYesNo(Object content, Runnable yesAction) {
        showYesNo(content, yesAction, Lambdas.EMPTY_RUNNABLE);
    }

    public static Label wrappedTextLabel(String message) {
        Label label = UI.label(message, Style.SKIN, 1);
        label.setWrap(true);
        return label;
    }

    /**
     * The outer box stacks contentBox above buttonsBox with 30 units between them; the outer box
     * is the alert's only child unless withCloseButton adds the cross button.
     */
    public Alert() {
        Box content = Box.vbox(HAlign.CENTER, 30);
        contentBox = Box.vbox(HAlign.CENTER, 10);
        content.child(contentBox);
        buttonsBox = Box.hbox(VAlign.MIDDLE, 20);
        content.child(buttonsBox);
        child(content);
    }

    /**
     * Key -1 means no keyboard shortcut is registered; only a click on the button triggers the
     * action.
     */
    public Alert button(String text, Runnable action) {
        return button(text, action, -1);
    }

    public Alert buttonCancel() {
        return buttonCancel(Lambdas.EMPTY_RUNNABLE);
    }

    public Alert buttonChild(Actor button, Runnable action, final int key) {
        return buttonChild(Box.props(), button, action, key);
    }

    public Alert buttonNo(Runnable action) {
        return button(I18.get("NO"), action, Keys.ESCAPE);
    }

    public Alert buttonOk() {
        return buttonOk(Lambdas.EMPTY_RUNNABLE);
    }

    public Alert buttonYes(Runnable action) {
        return button(I18.get("YES"), action, Keys.ENTER);
    }

    /**
     * Only the order in which the two buttons are added differs: on web the action button comes
     * first and Cancel second, elsewhere Cancel comes first; Enter and Escape stay bound to the
     * same actions either way.
     */
    public Alert buttonsActionCancel(String actionButton, Runnable action, Runnable cancelAction) {
        if (Platform.get().getPlatformType().isWeb()) {
            return button(actionButton, action, Input.Keys.ENTER).buttonCancel(cancelAction);
        } else {
            return buttonCancel(cancelAction).button(actionButton, action, Input.Keys.ENTER);
        }
    }

    public Alert buttonsOkCancel(Runnable okAction, Runnable cancelAction) {
        if (Platform.get().getPlatformType().isWeb()) {
            return buttonOk(okAction).buttonCancel(cancelAction);
        } else {
            return buttonCancel(cancelAction).buttonOk(okAction);
        }
    }

    public Alert buttonsYesNo(Runnable yesAction, Runnable noAction) {
        return buttonYes(yesAction).buttonNo(noAction);
    }

    /**
     * Any Actor is added as it is; anything else, null included, goes through String.valueOf and
     * becomes a wrapping label with a fixed width (280 on web, 1200 elsewhere), because a wrapped
     * label needs a set width to break its lines.
     */
    public Alert content(Object content) {
        if (content instanceof Actor) {
            return contentChild(Box.props(), (Actor) content);
        } else {
            return contentChild(Box.props().width(Platform.get().getPlatformType().isWeb() ? 280 : 1200),
                    wrappedTextLabel(String.valueOf(content)));
        }
    }

    public Alert contentChild(BoxChildProps props, Actor child) {
        contentBox.child(props, child);
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Stage stage = getStage();
        // Key bindings are listeners on the alert, so they only receive keys that are sent to the
        // alert or to an actor inside it; when nothing else holds focus, the alert takes it. A
        // focused text field inside the alert, as in showPrompt, still passes its keys up to these
        // listeners.
        if (stage.getKeyboardFocus() == null) {
            stage.setKeyboardFocus(this);
        }
    }

    public Alert withCloseButton() {
        return withCloseButton(null);
    }

    public static void showActionCancel(Object content, String actionButton, Runnable action, Runnable cancelAction) {
        new Alert().content(content).buttonsActionCancel(actionButton, action, cancelAction).show();
    }

    public static void showOk(Object content, Runnable okAction) {
        new Alert().content(content).buttonOk(okAction).show();
    }

    public static void showOkCancel(Object content, Runnable okAction, Runnable cancelAction) {
        new Alert().content(content).buttonsOkCancel(okAction, cancelAction).show();
    }

    public static void showYesNo(Object content, Runnable yesAction, Runnable noAction) {
        new Alert().content(content).buttonsYesNo(yesAction, noAction).show();
    }

    public Alert button(String text, Runnable onClick, int key) {
        return buttonChild(new TextButton(text, Style.SKIN), onClick, key);
    }

    public Alert buttonCancel(Runnable onClick) {
        return button(I18.get("CANCEL"), onClick, Keys.ESCAPE);
    }

    /**
     * Clicking and pressing the bound key take the same path: the alert removes itself first and
     * then runs onClick. As a result, an action that opens another alert is not affected by this
     * one.
     */
    public Alert buttonChild(BoxChildProps childProps, Actor button, final Runnable onClick, final int key) {
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Alert.this.remove();
                onClick.run();
            }
        });
        if (key != -1) {
            addListener(new InputListener() {
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    // Before the alert is removed, the stage's focus is cleared and the on-screen
                    // keyboard is hidden, so a focused text field such as the prompt's input does
                    // not keep them.
                    if (keycode == key) {
                        getStage().unfocusAll();
                        Gdx.input.setOnscreenKeyboardVisible(false);
                        Alert.this.remove();
                        onClick.run();
                    }
                    // The event is never marked handled, so every other key listener on the alert
                    // also sees the key; two buttons bound to the same key would both fire.
                    return false;
                }
            });
        }
        buttonsBox.child(childProps, button);
        return this;
    }

    public Alert buttonOk(Runnable onClick) {
        return button(I18.get("OK"), onClick, Keys.ENTER);
    }

    /**
     * The cross button sits in the alert's top-right corner, offset by -20 on both axes. onClose
     * may be null, in which case the cross only closes the alert.
     */
    public Alert withCloseButton(final Runnable onClose) {
        child(Box.props(Align.RIGHT_TOP, -20, -20), UI.listener(new Button(UIAssets.BUTTON_CROSS.asButtonStyle()), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Alert.this.remove();
                if (onClose != null) {
                    onClose.run();
                }
            }
        }));
        return this;
    }

    public Alert button(String text, TextButton.TextButtonStyle textButtonStyle, Runnable onClick, int key) {
        return buttonChild(new TextButton(text, textButtonStyle), onClick, key);
    }
}
