package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

/**
 * Keys of SharedConfigMeta.skinPacks, each mapped to its skin ids.
 */
@GameSerializable
public enum SkinPack {
    PREMIUM,
    MEDIC;

    SkinPack() {
    }
}
