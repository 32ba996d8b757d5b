/*
 * Sends the buy-skin request for the skin id fixed when the confirmation was built, so swiping
 * before confirming does not change what is bought. The result goes to BuyWithEssenceConsumer.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.Services;

class BuyWithEssenceRunnable implements Runnable {
    final BuyWithEssenceListener listener;
    final byte skinId;

    public BuyWithEssenceRunnable(BuyWithEssenceListener listener, byte skinId) {
        this.listener = listener;
        this.skinId = skinId;
    }

    @Override
    public void run() {
        Services.portal.buySkin(skinId).handle(new BuyWithEssenceConsumer(this));
    }
}
