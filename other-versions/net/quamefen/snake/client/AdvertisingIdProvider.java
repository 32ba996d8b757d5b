/*
 * Supplies the device's advertising identifier as a string.
 */
package net.quamefen.snake.client;

public interface AdvertisingIdProvider {

    String getAdvertisingId();
}
