package net.quamefen.snake.config;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * Passes every nth number: 1st, (n+1)th, ... (counted from 0: 0, n, 2n).
 */
@GameSerializable
public class EveryNth {
    public int n = 1;

    public boolean check(int number) {
        return n <= 1 || number % n == 0;
    }
}
