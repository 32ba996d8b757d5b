package net.quamefen.snake.client.ads;

/**
 * Basic Banner operations.
 */
public abstract class Banner {

  /**
   * Loads the banner.
   */
  public abstract void load();

  /**
   * Unloads the banner.
   */
  public abstract void unload();

  /**
   * Update banner UI visibility.
   */
  public abstract void updateVisibility(boolean shouldBeVisible);
}
