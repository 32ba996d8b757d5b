/*
 * Single-method abstraction that returns an advertising identifier as a string.
 */
package net.garlelor.snake.client;

public interface AdvertisingIdProvider {
    public String getAdvertisingId();
}
