/*
 * Contract with one no-argument init method that returns nothing.
 */
package net.quamefen.snake.config;

public interface Initializable {
    void init();
}
