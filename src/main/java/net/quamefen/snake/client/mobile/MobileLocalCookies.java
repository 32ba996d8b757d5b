package net.quamefen.snake.client.mobile;

/**
 * Named strings kept on the device between runs.
 */
public interface MobileLocalCookies {
    String get(String name);

    void set(String name, String value);

    void remove(String name);
}
