/*
 * Serializable payment outcome: whether the payment was applied, and its token.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class FPaymentResult {

    public boolean applied;
    public String token;

    public FPaymentResult() {
    }

    public FPaymentResult(boolean applied, String token) {
        this.applied = applied;
        this.token = token;
    }
}
