package net.quamefen.snake.client.ui;

import com.badlogic.gdx.graphics.Color;

/**
 * Initializes the colors of {@link Style}
 */
public class Style2 {
    /**
     * Hex literals are packed RGBA ints as read by libGDX's Color(int) constructor.
     */
    public static void init() {
        Style.DARK_GREEN_COLOR = new Color(0x192A17FF);
        // Shares libGDX's Color.WHITE instance rather than a copy.
        Style.WHITE_COLOR = Color.WHITE;
        Style.GRAY_COLOR = new Color(0x8D94A3FF);
        Style.DARKER_GREEN_COLOR = new Color(0x106A53FF);
        Style.GREEN_COLOR = new Color(0x0F8869FF);
        Style.BRIGHT_GREEN_COLOR = new Color(0x2BF7C3FF);
        Style.SNAKE_DEFAULT_COLOR = new Color(0xFFFFFF80);
        Style.SNAKE_PARTY_COLOR = new Color(0x00CEFFFF);
        Style.SNAKE_ENEMY_COLOR = new Color(0x187459FF);
        Style.SNAKE_TURBO_COLOR = new Color(1, 0.86f, 0.34f, 1f);
        Style.SKILL_READY_COLOR = new Color(0x286659FF);

        // These aliases reuse the same Color objects, so they must come after the assignments they
        // copy, and a change to one shows in the other.
        Style.LIGHT_GREEN_COLOR = Style.BRIGHT_GREEN_COLOR;

        Style.DEFAULT_COLOR = Style.GREEN_COLOR;
        Style.DEFAULT_COLOR_OVER = Style.LIGHT_GREEN_COLOR;
    }
}
