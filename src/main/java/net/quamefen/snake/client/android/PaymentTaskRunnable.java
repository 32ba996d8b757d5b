/*
 * Holds a target, an argument and a kind so that a billing step can be posted for later execution.
 * run() casts both objects to the types that kind expects.
 */
package net.quamefen.snake.client.android;

import com.android.billingclient.api.g;

import java.util.List;

public final class PaymentTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public PaymentTaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 needs an AndroidPaymentSystemManager$1 target and a g argument. Any other kind
        // needs an AndroidPaymentSystemManager and a List, otherwise the casts throw
        // ClassCastException.
        switch (this.kind) {
            case 0:
                AndroidPaymentSystemManager$1.handleBillingResult((AndroidPaymentSystemManager$1) this.target, (g) this.argument);
                return;
            default:
                AndroidPaymentSystemManager.processPurchases((AndroidPaymentSystemManager) this.target, (List) this.argument);
                return;
        }
    }
}
