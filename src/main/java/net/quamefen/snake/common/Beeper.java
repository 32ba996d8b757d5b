package net.quamefen.snake.common;

/**
 * A stopwatch started at construction; its text is the time elapsed since then.
 */
public class Beeper {

    private final long start = System.currentTimeMillis();

    @Override
    public String toString() {
        return (System.currentTimeMillis() - start) + "ms";
    }
}
