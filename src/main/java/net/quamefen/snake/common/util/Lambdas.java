/*
 * Shared no-op callbacks: one Runnable and one raw Consumer instance, which emptyConsumer returns
 * cast to any element type.
 */
package net.quamefen.snake.common.util;

public class Lambdas {

    public static final Runnable EMPTY_RUNNABLE = new Runnable() {
        @Override
        public void run() {

        }
    };

    private static final Consumer EMPTY = new Consumer() {
        @Override
        public void accept(Object arg) {

        }
    };

    public static <T> Consumer<T> emptyConsumer() {
        return EMPTY;
    }

}
