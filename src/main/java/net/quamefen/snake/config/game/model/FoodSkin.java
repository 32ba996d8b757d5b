/*
 * Food kinds for the serializer. Each kind is flagged as booster or special booster, and
 * predicates sort the kinds into acceleration, corpse, toxic and generated food.
 */
package net.quamefen.snake.config.game.model;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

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

    BOOSTER_ESSENCE(true, false);

    public final boolean booster;
    public final boolean specialBooster;

    /**
     * Constants declared without arguments are plain food, neither booster nor special booster.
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

    /**
     * This is true only for FOOD_1 to FOOD_5, the sole constants that are neither boosters nor
     * acceleration or corpse food.
     */
    public boolean isGenerated() {
        return !booster && !isAcceleration() && !isCorpse();
    }

    /**
     * BOOSTER_TOXIC is not counted here; only the two constants with the TOXIC_ prefix are.
     */
    public boolean isToxic() {
        return this == TOXIC_ACCELERATION_FOOD || this == TOXIC_BIG_FOOD;
    }
}
