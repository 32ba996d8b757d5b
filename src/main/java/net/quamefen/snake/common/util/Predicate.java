/*
 * Single-argument test that yields true or false for a value.
 */
package net.quamefen.snake.common.util;

public interface Predicate<T> {

    boolean test(T value);

}
