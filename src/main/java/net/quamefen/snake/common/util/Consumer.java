/*
 * Callback that takes one value and returns nothing.
 */
package net.quamefen.snake.common.util;

public interface Consumer<T> {
    void accept(T t);
}
