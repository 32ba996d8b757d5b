/*
 * Holds two values of independent types, set once in the constructor and read back through two
 * getters.
 */
package net.quamefen.snake.common.util;

public class Tuple<A, B> {
    private final A first;
    private final B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
