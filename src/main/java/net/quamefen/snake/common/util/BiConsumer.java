/*
 * Callback that takes two values and returns nothing.
 */
package net.quamefen.snake.common.util;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
