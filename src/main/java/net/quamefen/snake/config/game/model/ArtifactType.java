/*
 * Enum of artifact effect kinds, marked for the game serializer, with one shared array of every
 * constant.
 */
package net.quamefen.snake.config.game.model;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum ArtifactType {
    STOP_COOLDOWN,
    GHOST_COOLDOWN,
    GHOST_DURATION,
    START_WEIGHT,
    MAGNET,
    BINOCULAR,
    TOXIC_ANTIDOTE,
    LENGTH,
    MAGNET_DURATION,
    STOP_DURATION,
    ANY_BOOSTER_DURATION,
    ANY_SKILL_COOLDOWN;

    /**
     * Built once at class load, so callers avoid the new array that values() returns on each call.
     */
    public final static ArtifactType[] VALUES = ArtifactType.values();
}
