/*
 * Callback given to the payment system by PurchaseListener; when run, it asks the portal to
 * request the user again.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.Services;

class RequestUserRunnable implements Runnable {
    final PurchaseListener listener;

    public RequestUserRunnable(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Services.portal.requestUser();
    }
}
