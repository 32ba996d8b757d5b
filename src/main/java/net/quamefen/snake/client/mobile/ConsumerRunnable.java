/*
 * Runnable that stores a consumer and a kind code, and on run tells MobileGameWebSocketListener
 * that the socket opened or closed.
 */
package net.quamefen.snake.client.mobile;

import net.quamefen.snake.common.util.Consumer;

public final class ConsumerRunnable implements Runnable {
    public final int kind;
    public final Consumer consumer;

    public ConsumerRunnable(Consumer consumer, int kind) {
        this.kind = kind;
        this.consumer = consumer;
    }

    @Override
    public final void run() {
        // Only 0 means opened; every other value, not just 1, is treated as closed.
        switch (kind) {
            case 0: MobileGameWebSocketListener.notifyOpened(consumer); break;
            default: MobileGameWebSocketListener.notifyClosed(consumer); break;
        }
    }
}
