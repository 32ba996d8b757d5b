/*
 * Serializable enum of skin pack keys, used to index SharedConfigMeta.skinPacks.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public enum SkinPack {
    PREMIUM,
    MEDIC
}
