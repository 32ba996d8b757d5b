package net.quamefen.snake.engine.client.util;

/**
 * Interface Actor-ов, которые позвоняют прятать себя для отладки
 */
public interface DebugHidable {

    /**
     * true asks the actor to hide itself for debugging, and false shows it again.
     */
    void setDebugHidden(boolean hidden);
}
