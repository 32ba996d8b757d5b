/*
 * Keeps a public gameMode flag that both switchToGameMode overloads set and switchToPortalMode
 * clears. Every other method is empty, and getBannersTotalWidth always returns zero.
 */
package net.quamefen.snake.client.ads;

import net.quamefen.snake.game.FAdImpression;

public class BannersManager {
    public void updateVisibility(boolean portalActivated) {
    }

    public void refresh() {
    }

    public int getBannersTotalWidth() {
        return 0;
    }

    public void tryRefresh() {
    }


    public boolean gameMode;

    /**
     * The impression argument is ignored, so this sets the same flag as the no-argument overload.
     */
    public void switchToGameMode(FAdImpression gptImpression) {
        gameMode = true;
    }

    public void switchToPortalMode() {
        gameMode = false;
    }

    public void init() {
    }

    public void requestVisibility(boolean visible) {
    }

    public void switchToGameMode() {
        gameMode = true;
    }
}
