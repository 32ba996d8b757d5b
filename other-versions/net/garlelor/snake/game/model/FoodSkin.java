/*
 * Enum of food kinds, each tagged by two flags, booster and specialBooster. Predicate methods sort
 * the plain kinds into acceleration, corpse, toxic and generated groups.
 */
package net.garlelor.snake.game.model;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public enum FoodSkin {
    FOOD_1,
    FOOD_2,
    FOOD_3,
    FOOD_4,
    FOOD_5,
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
    public final boolean specialBooster;

    /**
     * Plain food sets both flags to false.
     */
    FoodSkin() {
        this(false, false);
    }

    FoodSkin(boolean booster, boolean specialBooster) {
        this.booster = booster;
        this.specialBooster = specialBooster;
    }

    public boolean isAcceleration() {
        return this == ACCELERATION_FOOD || this == TOXIC_ACCELERATION_FOOD;
    }

    public boolean isCorpse() {
        return this == BIG_FOOD || this == TOXIC_BIG_FOOD;
    }

    public boolean isGenerated() {
        // Generated means none of the other groups. FOOD_1 to FOOD_5 qualify, while
        // ACCELERATION_FOOD fails through isAcceleration and any booster fails through its flag.
        return !booster && !isAcceleration() && !isCorpse();
    }

    public boolean isToxic() {
        return this == TOXIC_ACCELERATION_FOOD || this == TOXIC_BIG_FOOD;
    }
}
