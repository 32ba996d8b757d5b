/*
 * Maps one value of type T to a result R.
 */
package net.quamefen.snake.common.util;

public interface Function<T, R> {
    R apply(T t);
}
