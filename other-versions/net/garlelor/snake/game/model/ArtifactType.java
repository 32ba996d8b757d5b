/*
 * Serializable enum of artifact kinds, with a cached VALUES array.
 */
package net.garlelor.snake.game.model;

import net.garlelor.snake.GameSerializable;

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
    ANY_SKILL_COOLDOWN
    ;

    /**
     * values() returns a new array on each call, so lookups by ordinal can share this one instead.
     */
    public static final ArtifactType[] VALUES = values();
}
