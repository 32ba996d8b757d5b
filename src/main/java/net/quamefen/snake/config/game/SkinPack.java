/*
 * Serializable enum naming three skin packs, with no fields or methods.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum SkinPack {
    PREMIUM,
    MEDIC,
    SEPT24;

    SkinPack() {
    }
}
