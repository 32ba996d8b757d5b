/*
 * Each constant is a font size whose BitmapFont is fetched from the platform on first request and
 * then cached. Fonts that get loaded register in ALL_FONTS, so disposeAll releases only those and
 * clears the cache, and the next request loads the font again.
 */
package net.garlelor.snake.client.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.ArrayList;
import java.util.Collection;

import net.garlelor.snake.client.Platform;

public enum Font {

    FONT90(90),
    FONT60(60),
    FONT56(56),
    FONT48(48),
    FONT42(42),
    FONT36(36),
    FONT33(33),
    FONT30(30),
    FONT26(26),
    FONT18(18),
    FONT16(16),
    FONT13(13),
    ;

    /**
     * Each font is added only when its cache is null, so it appears at most once between calls to
     * disposeAll.
     */
    private static Collection<Font> ALL_FONTS = new ArrayList<>();

    private final int size;
    private BitmapFont bitmapFont;

    Font(int size) {
        this.size = size;
    }

    public static void disposeAll() {
        for (Font font : ALL_FONTS) {
            font.bitmapFont.dispose();
            font.bitmapFont = null;
        }
        // After this, getBitmapFont finds null and fetches from the platform again.
        ALL_FONTS.clear();
    }

    public BitmapFont getBitmapFont() {
        if (bitmapFont == null) {
            bitmapFont = Platform.get().getFont(size);
            ALL_FONTS.add(this);
        }
        return bitmapFont;
    }

}
