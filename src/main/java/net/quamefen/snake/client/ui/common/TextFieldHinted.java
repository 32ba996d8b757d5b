/*
 * Centered text field that draws a hint string in its own colour while it is empty and does not
 * have keyboard focus. The hint is drawn after the normal field rendering, using the field's font,
 * its background's left inset and the text position computed by TextField. Its GlyphLayout is
 * built on first use and cleared when the style changes, so a new font gets a fresh layout.
 */
package net.quamefen.snake.client.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class TextFieldHinted extends TextField {
    private final String hintText;
    private final Color hintColor;

    private GlyphLayout hintTextGlyphLayout;

    public TextFieldHinted(String hintText, Color hintColor, Skin skin) {
        this(hintText, hintColor, skin.get(TextFieldStyle.class));
    }

    public TextFieldHinted(String hintText, Color hintColor, TextFieldStyle style) {
        super("", style);
        this.hintText = hintText;
        this.hintColor = hintColor;
        setAlignment(Align.center);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The hint is also drawn when the field is not on a stage, because no stage means it
        // cannot hold focus.
        if (getStage() == null || getStage().getKeyboardFocus() != this) {
            if (getText().length() == 0) {
                final TextFieldStyle style = getStyle();
                final BitmapFont font = style.font;
                Drawable background = null;
                if (isDisabled() && style.disabledBackground != null) {
                    background = style.disabledBackground;
                } else if (style.background != null) {
                    background = style.background;
                }
                float bgLeftWidth = 0;
                if (background != null) {
                    bgLeftWidth = background.getLeftWidth();
                }
                final float textY = getTextY(font, background);
                final float yOffset = font.isFlipped() ? -textHeight : 0;
                Color hintColor = this.hintColor;
                // The hint colour's alpha is multiplied by the field's own alpha and the parent
                // alpha, so the hint fades along with the field.
                font.setColor(hintColor.r, hintColor.g, hintColor.b, hintColor.a * getColor().a * parentAlpha);
                if (hintTextGlyphLayout == null) {
                    hintTextGlyphLayout = new GlyphLayout(font, hintText);
                }
                // With center alignment and empty text, textOffset is the middle of the text area,
                // so subtracting half the hint width centres the hint.
                font.draw(batch, hintTextGlyphLayout, getX() + textOffset + bgLeftWidth - hintTextGlyphLayout.width / 2, getY() + textY + yOffset);
            }
        }
    }

    public TextFieldHinted maxLength(int maxLength) {
        setMaxLength(maxLength);
        return this;
    }

    @Override
    public void setStyle(TextFieldStyle style) {
        super.setStyle(style);
        // The cached layout was measured with the old style's font, so it is dropped and rebuilt
        // on the next draw.
        hintTextGlyphLayout = null;
    }
}
