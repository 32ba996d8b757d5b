/*
 * Maps a fixed set of pixel sizes to bitmap fonts that are fetched from the platform on first
 * request and cached on each constant, while a shared list records which constants hold a font so
 * disposeAll can release them together.
 */
package net.quamefen.snake.client.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.ArrayList;
import java.util.Collection;

import net.quamefen.snake.client.Platform;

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

    private static Collection<Font> ALL_FONTS = new ArrayList<Font>();

    private final int size;
    private BitmapFont bitmapFont;

    Font(int size) {
        this.size = size;
    }

    public static void disposeAll() {
        for (Font font : ALL_FONTS) {
            font.bitmapFont.dispose();
            // Clearing the field makes a later getBitmapFont call load a new font rather than hand
            // back the disposed one.
            font.bitmapFont = null;
        }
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
