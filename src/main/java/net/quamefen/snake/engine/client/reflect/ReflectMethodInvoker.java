package net.quamefen.snake.engine.client.reflect;

/**
 * Invokes a method by name on the given object.
 */
public interface ReflectMethodInvoker {

    /**
     * With no extra arguments, args is an empty array.
     */
    void invokeMethod(Object obj, String method, Object...args);

}
