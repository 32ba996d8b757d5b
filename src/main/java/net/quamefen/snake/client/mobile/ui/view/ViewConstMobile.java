/*
 * Fixed layout sizes shared by mobile views. The private constructor blocks instantiation, and the
 * skill image size follows the back-button height of 162.
 */
package net.quamefen.snake.client.mobile.ui.view;

public class ViewConstMobile {
    private ViewConstMobile() {
    }

    public static final int BACK_BUTTON_HEIGHT = 162;
    public static final int SCREEN_PADDING = 72;
    public static final int SCREEN_PADDING_SMALL = 48;
    public static final int SKILL_BOX_SIZE = 500;
    public static final int SKILL_PADDING = 30;
    public static final int SKILL_TURBO_PADDING = 250;
    public static final int SKILL_IMAGE_SIZE = BACK_BUTTON_HEIGHT;
}
