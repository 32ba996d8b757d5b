/*
 * Runnable with no state that forwards every run to ReviveViewMobile$7.runCallback.
 */
package net.quamefen.snake.client.mobile.ui.view;

public final class ReviveRunnable implements Runnable {

	@Override
	public final void run() {
		ReviveViewMobile$7.runCallback();
	}
}
