/*
 * A no-argument factory that yields a value of T on each get call.
 */
package net.quamefen.snake.common.util;

public interface Supplier<T> {
    T get();
}
