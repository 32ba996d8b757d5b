/*
 * Supplies a device advertising ID string to callers that need one.
 */
package net.quamefen.snake.client.android.device;

public interface AdvertisingIdProvider {

    String getAdvertisingId();

}
