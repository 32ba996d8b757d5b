/*
 * Holds the one ApplicationPlatform in a static field that init sets and get reads, returning null
 * before init. Both Runnables look up their target only when run.
 */
package net.quamefen.snake.client.platform;

import net.quamefen.snake.client.GameApplication;

public class Platform {

  public final static Runnable CLOSE_APP = new Runnable() {
    @Override
    public void run() {
      Platform.get().closeApp();
    }
  };

  public final static Runnable REENTER = new Runnable() {
    @Override
    public void run() {
      GameApplication.INSTANCE.reenter();
    }
  };

  public static ApplicationPlatform current;

  public static ApplicationPlatform get() {
    return current;
  }

  public static void init(ApplicationPlatform platform) {
    current = platform;
  }

}
