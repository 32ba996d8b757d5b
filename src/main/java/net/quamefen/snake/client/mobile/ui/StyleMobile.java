/*
 * Static factories that build scene2d style objects from the mobile UI assets, the Font sizes and
 * Style's shared colors. Every factory returns a new style object, but the fonts, drawables and
 * colors inside it can be shared with other styles. init must run before any widget reads
 * Style.SKIN: it calls Style.init and then installs a skin whose default text button, text field,
 * label and window styles come from the factories below. clear drops that skin again.
 */
package net.quamefen.snake.client.mobile.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.asset.NinepatchImageAsset;
import net.quamefen.snake.engine.client.util.ColorDrawable;
import net.quamefen.snake.engine.client.util.PadDrawable;

public class StyleMobile {

    /**
     * No down drawable is set. While pressed, scene2d falls back to over, or to up, so the press
     * image serves as the touch feedback.
     */
    public static Button.ButtonStyle buttonBlue() {
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = UIAssetsMobile.BUTTON_BLUE.getDrawable();
        buttonStyle.over = UIAssetsMobile.BUTTON_BLUE_PRESS.getDrawable();
        return buttonStyle;
    }

    /**
     * Over uses the pressed variant of the same default image, and down uses the separate press
     * asset.
     */
    public static Button.ButtonStyle buttonDefault() {
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        final ImageAsset asset = UIAssetsMobile.BUTTON_DEFAULT;
        buttonStyle.up = asset.getDrawable();
        buttonStyle.over = asset.getPressedDrawable();
        buttonStyle.down = UIAssetsMobile.BUTTON_DEFAULT_PRESS.getDrawable();
        return buttonStyle;
    }

    public static Button.ButtonStyle buttonPurple() {
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = UIAssetsMobile.BUTTON_PURPLE.getDrawable();
        buttonStyle.over = UIAssetsMobile.BUTTON_PURPLE_PRESS.getDrawable();
        return buttonStyle;
    }

    /**
     * Up and over share one drawable, so a selected button looks permanently pressed and hovering
     * changes nothing.
     */
    public static Button.ButtonStyle buttonSelected() {
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        final ImageAsset asset = UIAssetsMobile.BUTTON_DEFAULT_PRESS;
        buttonStyle.up = asset.getDrawable();
        buttonStyle.over = asset.getDrawable();
        return buttonStyle;
    }

    /**
     * Only the reference is dropped. init has to run again before anything reads Style.SKIN.
     */
    public static void clear() {
        Style.SKIN = null;
    }

    /**
     * Calls getBitmapFont and asset drawables, so fonts and UI assets must already be loaded. Each
     * style is added under the name "default" and is typed by its class, so widgets created with
     * only the skin pick these four up.
     */
    private static Skin createDefaultSkin() {
        final Skin skin = new Skin();

        skin.add("default-font", Font.FONT36.getBitmapFont());

        // The default text button uses FONT36 with Style's white color, through Style.labelStyle.
        skin.add("default", textButtonDefault());
        skin.add("default", textFieldDefault());
        skin.add("default", labelStyleDefault());
        skin.add("default", windowDefault());

        return skin;
    }

    /**
     * Shared by TextButtonStyle and its subclass ImageTextButtonStyle, so both tab kinds use the
     * same tab images and the same text colors.
     */
    private static void fillTabButtonStyle(final TextButton.TextButtonStyle buttonStyle, final Label.LabelStyle fontStyle) {
        buttonStyle.up = UIAssetsMobile.TAB.getDrawable();
        buttonStyle.checked = UIAssetsMobile.TAB_SELECTED.getDrawable();
        buttonStyle.font = fontStyle.font;
        buttonStyle.fontColor = fontStyle.fontColor;
        buttonStyle.disabledFontColor = Color.GRAY;
        // The color is copied before its alpha is halved, because changing the label style's color
        // in place would dim every label using it. With an alpha of 1, hover text gets 0.5.
        buttonStyle.overFontColor = buttonStyle.fontColor.cpy();
        buttonStyle.overFontColor.a *= 0.5f;
        buttonStyle.checkedFontColor = Color.WHITE;
    }

    /**
     * Style.SKIN is assigned after Style.init returns, so the mobile skin is the one left in
     * place.
     */
    public static void init() {
        Style.init();
        Style.SKIN = createDefaultSkin();
    }

    /**
     * The color is stored as given, not copied, so changing that Color object later changes this
     * style too.
     */
    public static Label.LabelStyle labelStyle(final Font font, final Color color) {
        final Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = font.getBitmapFont();
        labelStyle.fontColor = color;
        return labelStyle;
    }

    /**
     * Each sized helper passes the Font constant whose name carries the same number on to
     * labelStyle.
     */
    public static Label.LabelStyle labelStyle18(final Color fontColor) {
        return labelStyle(Font.FONT18, fontColor);
    }

    public static Label.LabelStyle labelStyle26(final Color fontColor) {
        return labelStyle(Font.FONT26, fontColor);
    }

    public static Label.LabelStyle labelStyle30(final Color fontColor) {
        return labelStyle(Font.FONT30, fontColor);
    }

    public static Label.LabelStyle labelStyle33(final Color fontColor) {
        return labelStyle(Font.FONT33, fontColor);
    }

    public static Label.LabelStyle labelStyle36(final Color fontColor) {
        return labelStyle(Font.FONT36, fontColor);
    }

    public static Label.LabelStyle labelStyle42(final Color fontColor) {
        return labelStyle(Font.FONT42, fontColor);
    }

    public static Label.LabelStyle labelStyle48(final Color fontColor) {
        return labelStyle(Font.FONT48, fontColor);
    }

    public static Label.LabelStyle labelStyle56(final Color fontColor) {
        return labelStyle(Font.FONT56, fontColor);
    }

    public static Label.LabelStyle labelStyle60(final Color fontColor) {
        return labelStyle(Font.FONT60, fontColor);
    }

    public static Label.LabelStyle labelStyle90(final Color fontColor) {
        return labelStyle(Font.FONT90, fontColor);
    }

    private static Label.LabelStyle labelStyleDefault() {
        final Label.LabelStyle labelStyle = new Label.LabelStyle();

        labelStyle.font = Font.FONT36.getBitmapFont();
        labelStyle.fontColor = Style.DEFAULT_COLOR;
        return labelStyle;

    }

    /**
     * The label style supplies only the font and the base text color. The tab images and the
     * disabled, hover and checked colors come from fillTabButtonStyle.
     */
    public static TextButton.TextButtonStyle tabButtonDefault(final Label.LabelStyle labelStyle) {
        final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();

        fillTabButtonStyle(buttonStyle, labelStyle);

        return buttonStyle;
    }

    /**
     * Only imageUp is set, so the icon keeps the same look in every button state.
     */
    public static ImageTextButton.ImageTextButtonStyle tabImageButtonDefault(final Label.LabelStyle labelStyle, final Image image) {
        final ImageTextButton.ImageTextButtonStyle buttonStyle = new ImageTextButton.ImageTextButtonStyle();

        fillTabButtonStyle(buttonStyle, labelStyle);
        buttonStyle.imageUp = image.getDrawable();

        return buttonStyle;
    }

    /**
     * A new Color is built on each call for the hover text, the same RGBA value that
     * textButtonLinkUnderline uses. Disabled text is gray.
     */
    public static TextButton.TextButtonStyle textButtonBordered(final Label.LabelStyle textStyle) {
        final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        final NinepatchImageAsset asset = UIAssetsMobile.BUTTON_BORDERED;

        buttonStyle.up = asset.getDrawable();
        buttonStyle.over = asset.getPressedDrawable();
        buttonStyle.font = textStyle.font;
        buttonStyle.fontColor = textStyle.fontColor;
        buttonStyle.overFontColor = new Color(0x0df500ff);
        buttonStyle.disabledFontColor = Color.GRAY;

        return buttonStyle;
    }

    public static TextButton.TextButtonStyle textButtonDefault() {
        return textButtonDefault(Style.labelStyle(Font.FONT36, Style.WHITE_COLOR));
    }

    /**
     * Both backgrounds stretch one white pixel tinted with the current text color and wrap it in a
     * PadDrawable. The bar therefore changes color together with the text on hover.
     */
    public static TextButton.TextButtonStyle textButtonLinkUnderline() {
        final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();

        buttonStyle.font = Font.FONT33.getBitmapFont();
        buttonStyle.fontColor = Style.DEFAULT_COLOR;
        buttonStyle.overFontColor = new Color(0x0df500ff);
        buttonStyle.disabledFontColor = Color.GRAY;
        buttonStyle.up = new PadDrawable(new ColorDrawable(UIAssets.WHITE_PIXEL.getTextureRegion(), buttonStyle.fontColor), 1, 1, 40, 3);
        buttonStyle.over = new PadDrawable(new ColorDrawable(UIAssets.WHITE_PIXEL.getTextureRegion(), buttonStyle.overFontColor), 1, 1, 40, 3);

        return buttonStyle;
    }

    /**
     * Follows the default button layout (pressed variant for over, separate press asset for down)
     * but uses the small button images.
     */
    public static TextButton.TextButtonStyle textButtonSmall(final Label.LabelStyle textStyle) {
        final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        final ImageAsset asset = UIAssetsMobile.BUTTON_SMALL;

        buttonStyle.up = asset.getDrawable();
        buttonStyle.over = asset.getPressedDrawable();
        buttonStyle.down = UIAssetsMobile.BUTTON_SMALL_PRESS.getDrawable();
        buttonStyle.font = textStyle.font;
        buttonStyle.fontColor = textStyle.fontColor;
        buttonStyle.disabledFontColor = Color.GRAY;

        return buttonStyle;
    }

    /**
     * Uses FONT48, larger than the FONT36 used by the other skin defaults. The cursor and
     * selection drawables come from the mobile assets.
     */
    public static TextField.TextFieldStyle textFieldDefault() {
        final TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
        textFieldStyle.background = UIAssetsMobile.TEXT_FIELD.getDrawable();
        textFieldStyle.font = Font.FONT48.getBitmapFont();
        textFieldStyle.fontColor = Style.DEFAULT_COLOR;
        textFieldStyle.cursor = UIAssetsMobile.CURSOR.getDrawable();
        textFieldStyle.selection = UIAssetsMobile.SELECTION.getDrawable();
        return textFieldStyle;
    }

    /**
     * The title font and color match the default label font and the white text button color.
     */
    private static Window.WindowStyle windowDefault() {
        final Window.WindowStyle windowStyle = new Window.WindowStyle();

        windowStyle.titleFont = Font.FONT36.getBitmapFont();
        windowStyle.titleFontColor = Style.WHITE_COLOR;
        windowStyle.background = UIAssetsMobile.WINDOW.getDrawable();

        return windowStyle;
    }

    /**
     * No overFontColor is set, so text keeps fontColor on hover while only the background changes.
     */
    public static TextButton.TextButtonStyle textButtonDefault(final Label.LabelStyle textStyle) {
        final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        final ImageAsset asset = UIAssetsMobile.BUTTON_DEFAULT;

        buttonStyle.up = asset.getDrawable();
        buttonStyle.over = asset.getPressedDrawable();
        buttonStyle.down = UIAssetsMobile.BUTTON_DEFAULT_PRESS.getDrawable();
        buttonStyle.font = textStyle.font;
        buttonStyle.fontColor = textStyle.fontColor;
        buttonStyle.disabledFontColor = Color.GRAY;

        return buttonStyle;
    }


}
