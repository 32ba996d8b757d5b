/*
 * Tracks game or portal banner mode in a public flag; the other methods do nothing, and the total
 * width is always zero.
 */
package net.quamefen.snake.client.platform;

import net.quamefen.snake.game.FAdImpression;

public class BannersManager {

  public boolean gameMode;

  /**
   * The place argument is ignored.
   */
  public void switchToGameMode(FAdImpression place) {
    gameMode = true;
  }

  public void switchToPortalMode() {
    gameMode = false;
  }

  public int getBannersTotalWidth() {
    return 0;
  }

  public void refresh() {
  }

  public void tryRefresh() {
  }

  public void updateVisibility(boolean gameStateCanHaveBanners) {
  }
}
