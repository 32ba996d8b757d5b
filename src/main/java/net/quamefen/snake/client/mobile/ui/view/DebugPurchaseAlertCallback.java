/*
 * Runs when the debug purchase alert is confirmed. It passes the bought product id to the
 * application's after-purchase handling, with CallbackUtils.REQUEST_USER_RUNNABLE as the
 * follow-up.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.util.CallbackUtils;

class DebugPurchaseAlertCallback implements Runnable {
    final DebugPurchaseConsumer consumer;


    public DebugPurchaseAlertCallback(DebugPurchaseConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void run() {
        GameApplication.INSTANCE.afterPurchaseSuccess(consumer.skinPriceConfig.productId,
                CallbackUtils.REQUEST_USER_RUNNABLE);
    }
}
