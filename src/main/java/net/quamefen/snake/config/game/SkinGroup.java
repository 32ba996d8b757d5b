/*
 * Serializable enum of four skin groups, from BASIC through VIP.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum SkinGroup {
    BASIC,
    RARE,
    EPIC,
    VIP;

    SkinGroup() {
    }
}
