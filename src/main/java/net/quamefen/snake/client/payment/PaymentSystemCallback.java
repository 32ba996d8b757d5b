/*
 * Receives the outcome of a payment step as one of three type strings plus platform data.
 */
package net.quamefen.snake.client.payment;

public interface PaymentSystemCallback {
    String TYPE_SUCCESS = "success";
    String TYPE_ERROR = "error";
    String TYPE_BACK = "back";

    /**
     * @param type "back", "success", "error"
     */
    void consume(String type, String sdkData, Runnable callback);
}
