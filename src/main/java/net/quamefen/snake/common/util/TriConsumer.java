/*
 * A callback that takes three arguments of independent types and returns nothing.
 */
package net.quamefen.snake.common.util;

public interface TriConsumer<T, U, V> {
    void accept(T t, U u, V v);
}
