package net.quamefen.snake.engine.client.reflect;

/**
 * Interface for callback of proxy classes.
 *
 */
public interface ProxyCallback {

    /**
     * Receives a call by type name, method name and arguments; the returned object goes back to
     * the caller.
     */
    Object call(String type, String method, Object...args);

}
