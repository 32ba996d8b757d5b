/*
 * Keeps the active ApplicationPlatform in a static field, null until init runs. CLOSE_APP calls
 * get only when run, so it can be created before init.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.client.GameApplication;

public class Platform {
	public static ApplicationPlatform current;
	public static final Runnable CLOSE_APP = new Runnable() {
		@Override
		public void run() {
			Platform.get().closeApp();
		}
	};
	public static final Runnable REENTER = new Runnable() {
		@Override
		public void run() {
			GameApplication.INSTANCE.reenter();
		}
	};

	public static ApplicationPlatform get() {
		return current;
	}

	public static void init(ApplicationPlatform platform) {
		Platform.current = platform;
	}
}
