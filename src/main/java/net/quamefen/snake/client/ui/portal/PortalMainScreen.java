package net.quamefen.snake.client.ui.portal;

import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.UIRoot;

/**
 * The main menu, the screen the start and every finished match end on. After a match it stays
 * hidden until the interstitial (if any) is over.
 */
public abstract class PortalMainScreen<Self extends Box> extends UIRoot<Self> {

    /**
     * Fades the background in over duration seconds while the menu itself stays transparent.
     */
    public abstract void showBackgroundBeforeAd(float duration);

    /**
     * Shows the menu again; onTouchable runs once it takes taps, onAppeared once it has appeared.
     */
    public abstract void showPortalAfterGame(boolean animate, boolean showBackground, Runnable onTouchable, Runnable onAppeared);
}
