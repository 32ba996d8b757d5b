/*
 * Holds the shared colour palette, the shared Skin and factory methods for scene2d widget styles.
 * Label styles are built either from a Font constant, which loads its BitmapFont on demand, or
 * from a BitmapFont passed in directly. Button styles take their font and colour from a label
 * style, and image-text styles copy a text button style before adding images. Each factory call
 * returns a new style object, but the Color it holds is the same instance that was passed in.
 */
package net.quamefen.snake.client.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.quamefen.snake.client.view.assets.UIAssets;

public class Style {

    public static final Color DARK_GREEN_COLOR = new Color(0x192a17ff);
    /**
     * The very instance Color.WHITE, not a copy.
     */
    public static final Color WHITE_COLOR = Color.WHITE;
    public static final Color GRAY_COLOR = new Color(0x8d94a3ff);
    public static final Color GREEN_COLOR = new Color(0x158c10ff);
    public static final Color BRIGHT_GREEN_COLOR = new Color(0x0eff00ff);
    public static final Color DARKER_GREEN_COLOR = new Color(0x266d23ff);
    public static final Color YELLOW_COLOR = new Color(0xfcff00ff);
    /**
     * Parsed from a hex string with Color.valueOf, whereas the others are built from packed RGBA
     * ints.
     */
    public static final Color LIGHT_GREEN_COLOR = Color.valueOf("#60dd0a");

    public static final Color SNAKE_DEFAULT_COLOR = new Color(0xffffff80);
    public static final Color SNAKE_PARTY_COLOR = new Color(0x00f5ffff);

    /**
     * Same instance as GREEN_COLOR; labelStyle(Font) uses it when no colour is given.
     */
    public static final Color DEFAULT_COLOR = Style.GREEN_COLOR;

    /**
     * Null until init runs; each init replaces it with an empty Skin.
     */
    public static Skin SKIN;

    /**
     * Starts the shared skin afresh; a platform's style (StyleMobile) fills it after this.
     */
    public static void init() {
        SKIN = new Skin();
    }

    public static Label.LabelStyle labelStyle16(Color fontColor) {
        return labelStyle(Font.FONT16, fontColor);
    }

    public static Label.LabelStyle labelStyle13(Color fontColor) {
        return labelStyle(Font.FONT13, fontColor);
    }

    /**
     * This overload does not go through Font, so the font it holds is not tracked by
     * Font.disposeAll.
     */
    public static Label.LabelStyle labelStyle(BitmapFont font, Color fontColor) {
        Label.LabelStyle result = new Label.LabelStyle();
        result.font = font;
        result.fontColor = fontColor;
        return result;
    }

    public static Label.LabelStyle labelStyle(Font font) {
        return labelStyle(font, DEFAULT_COLOR);
    }

    /**
     * getBitmapFont loads the font on its first use, so building a style can trigger a platform
     * load.
     */
    public static Label.LabelStyle labelStyle(Font font, Color fontColor) {
        Label.LabelStyle result = new Label.LabelStyle();
        result.font = font.getBitmapFont();
        result.fontColor = fontColor;
        return result;
    }

    public static Label.LabelStyle labelStyle18(Color fontColor) {
        return labelStyle(Font.FONT18, fontColor);
    }

    public static Label.LabelStyle labelStyle36(Color fontColor) {
        return labelStyle(Font.FONT36, fontColor);
    }

    /**
     * Up, down and over come from the medium button drawables; checked and disabled drawables stay
     * unset, while disabled text turns light gray.
     */
    public static TextButton.TextButtonStyle textButtonGreenFillBorderedH50px(Label.LabelStyle labelStyle) {
        TextButton.TextButtonStyle button = new TextButton.TextButtonStyle();
        button.up = UIAssets.BUTTON_MEDIUM_UP.getDrawable();
        button.down = UIAssets.BUTTON_MEDIUM_DOWN.getDrawable();
        button.over = UIAssets.BUTTON_MEDIUM_OVER.getDrawable();
        button.font = labelStyle.font;
        button.fontColor = labelStyle.fontColor;
        button.disabledFontColor = Color.LIGHT_GRAY;
        return button;
    }

    /**
     * The copy constructor carries over the text button fields, then each state drawable of
     * buttonStyle fills the matching image slot; states that are null there stay null.
     */
    public static ImageTextButton.ImageTextButtonStyle imageTextButton(TextButton.TextButtonStyle textButtonStyle, Button.ButtonStyle buttonStyle) {
        ImageTextButton.ImageTextButtonStyle result = new ImageTextButton.ImageTextButtonStyle(textButtonStyle);
        result.imageUp = buttonStyle.up;
        result.imageDown = buttonStyle.down;
        result.imageOver = buttonStyle.over;
        result.imageChecked = buttonStyle.checked;
        result.imageCheckedOver = buttonStyle.checkedOver;
        result.imageDisabled = buttonStyle.disabled;
        return result;
    }

    /**
     * Only imageUp is set, so the image stays the same whether the button is pressed, hovered or
     * checked.
     */
    public static ImageTextButton.ImageTextButtonStyle imageTextButton(TextButton.TextButtonStyle textButtonStyle, Drawable up) {
        ImageTextButton.ImageTextButtonStyle result = new ImageTextButton.ImageTextButtonStyle(textButtonStyle);
        result.imageUp = up;
        return result;
    }
}
