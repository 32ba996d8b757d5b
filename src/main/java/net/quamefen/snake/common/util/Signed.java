package net.quamefen.snake.common.util;

/**
 * A value sent with the server's signature of it; the client sends the signature back to tell which
 * copy it holds.
 */
public class Signed<T> {
    public T value;
    public String signature;

    public Signed() {
    }

    public Signed(T value, String signature) {
        this.value = value;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "Signed{value=" + value + ", signature=" + signature + "}";
    }
}
