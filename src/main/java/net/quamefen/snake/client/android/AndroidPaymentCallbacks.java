/*
 * Relays billing callbacks to static handlers on AndroidPaymentSystemManager. Each call passes the
 * manager held since construction, along with the g result and either an n_2 response or a
 * purchase list.
 */
package net.quamefen.snake.client.android;

import com.android.billingclient.api.g;
import com.android.billingclient.api.n_2;

import java.util.List;

public final class AndroidPaymentCallbacks {

    public final AndroidPaymentSystemManager manager;

    public AndroidPaymentCallbacks(AndroidPaymentSystemManager androidPaymentSystemManager) {
        this.manager = androidPaymentSystemManager;
    }

    public void handleBillingResult(g result, n_2 response) {
        AndroidPaymentSystemManager.handleBillingResponse(this.manager, result, response);
    }

    public void handlePurchases(g result, List list) {
        AndroidPaymentSystemManager.handlePurchasesResponse(this.manager, result, list);
    }
}
