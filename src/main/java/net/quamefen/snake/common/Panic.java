package net.quamefen.snake.common;

/**
 * Thrown from a branch that the code can never take.
 */
public class Panic extends RuntimeException {

    public Panic(String message) {
        super(message);
    }

    public static Panic shouldNeverReachHere() {
        throw new Panic("shouldNeverReachHere!");
    }
}
