/*
 * Declares a payment service that takes a result callback, starts purchases and can be disposed.
 */
package net.quamefen.snake.client.payment;

public interface PaymentSystemManager {
    void initPaymentSystem(PaymentSystemCallback callback);

    void dispose();

    void beginPurchase(String productId, PaymentType type, Runnable callback);
}
