/*
 * Enumerates network connection kinds, starting with UNKNOWN, for serialized messages.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum ConnectionType {
    UNKNOWN, MOBILE, WIFI, WIMAX, BLUETOOTH, ETHERNET
}
