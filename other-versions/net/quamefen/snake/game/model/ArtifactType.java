/*
 * Lists the artifact kinds and marks them for the game serializer.
 */
package net.quamefen.snake.game.model;

import net.quamefen.snake.GameSerializable;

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
  ANY_SKILL_COOLDOWN,
  ;

  /**
   * Cached once, because each values() call builds a fresh copy of the array.
   */
  public static final ArtifactType[] VALUES = values();

}
