package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

/**
 * Declaration order sets ordinal(), so append new groups at the end.
 */
@GameSerializable
public enum SkinGroup {
    BASIC,
    RARE,
    EPIC,
    VIP;

    SkinGroup() {
    }
}
