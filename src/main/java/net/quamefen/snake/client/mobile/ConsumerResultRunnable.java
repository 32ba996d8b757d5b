/*
 * Runnable that stores a consumer, a result object and a kind code, and on run passes them to one
 * of two static delivery methods on MobileGameWebSocketListener.
 */
package net.quamefen.snake.client.mobile;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.ConnectionResult;

public final class ConsumerResultRunnable implements Runnable {
    public final int kind;
    public final Consumer consumer;
    public final Object result;

    public ConsumerResultRunnable(Consumer consumer, Object result, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.result = result;
    }

    @Override
    public final void run() {
        // Kind 0 hands the result over as a plain message. Any other kind casts it to
        // ConnectionResult, which throws ClassCastException at run time if the result is some
        // other type.
        switch (kind) {
            case 0: MobileGameWebSocketListener.deliverMessage(consumer, result); break;
            default: MobileGameWebSocketListener.deliverConnectionResult(consumer, (ConnectionResult)result); break;
        }
    }
}
