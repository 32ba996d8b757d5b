/*
 * Lists the food and booster appearances. Each constant carries two booster flags, and the
 * predicate methods sort skins into plain, acceleration, corpse and toxic kinds by comparing
 * identity.
 */
package net.quamefen.snake.game.model;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public enum FoodSkin {

  FOOD_1, FOOD_2, FOOD_3, FOOD_4, FOOD_5,
  ACCELERATION_FOOD,
  BIG_FOOD,
  TOXIC_ACCELERATION_FOOD,
  TOXIC_BIG_FOOD,

  BOOSTER_HEALTH(true, false),
  BOOSTER_TOXIC(true, false),
  BOOSTER_MAGNET(true, false),
  BOOSTER_SPYGLASS(true, false),
  BOOSTER_FREE_TURBO(true, false),
  BOOSTER_LENGTH(true, true),
  BOOSTER_ESSENCE(true, false),
  ;

  public final boolean booster;
  /**
   * Set only for BOOSTER_LENGTH.
   */
  public final boolean specialBooster;

  /**
   * Skins that are not boosters use this constructor, so both flags stay false.
   */
  FoodSkin() {
    booster = false;
    specialBooster = false;
  }

  FoodSkin(final boolean booster, final boolean specialBooster) {
    this.booster = booster;
    this.specialBooster = specialBooster;
  }

  public boolean isAcceleration() {
    return this == ACCELERATION_FOOD || this == TOXIC_ACCELERATION_FOOD;
  }

  public boolean isCorpse() {
    return this == BIG_FOOD || this == TOXIC_BIG_FOOD;
  }

  /**
   * True only for FOOD_1 through FOOD_5, since every booster, acceleration and corpse skin is
   * excluded.
   */
  public boolean isGenerated() {
    return !booster && !isAcceleration() && !isCorpse();
  }

  public boolean isToxic() {
    return this == TOXIC_ACCELERATION_FOOD || this == TOXIC_BIG_FOOD;
  }

}
