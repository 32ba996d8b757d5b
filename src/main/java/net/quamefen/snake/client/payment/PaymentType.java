package net.quamefen.snake.client.payment;

/**
 * How a purchase is paid for; the mobile stores pay through the platform's billing (G2S).
 */
public enum PaymentType {
    G2S
}
