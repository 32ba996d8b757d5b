/*
 * Action for the not-enough-essence alert in BuyWithEssenceListener. When the player accepts, it
 * navigates to the essence shop.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.Locator;

class OpenEssenceShopRunnable implements Runnable {
    final BuyWithEssenceListener listener;

    public OpenEssenceShopRunnable(BuyWithEssenceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Locator.openEssenceShop();
    }
}
