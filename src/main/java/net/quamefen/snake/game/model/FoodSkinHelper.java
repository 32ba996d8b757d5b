/*
 * Picks one of five tiered food skins for an amount and gives each skin a drawing size spread
 * evenly over the configured food size range.
 */
package net.quamefen.snake.game.model;

import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;

public class FoodSkinHelper {

	private static final FoodSkin[] FOOD_SKINS = new FoodSkin[]{
			FoodSkin.FOOD_1,
			FoodSkin.FOOD_2,
			FoodSkin.FOOD_3,
			FoodSkin.FOOD_4,
			FoodSkin.FOOD_5
	};


	private static final Map<FoodSkin, Float> DRAWING_SIZE_MAP;

	static {
		DRAWING_SIZE_MAP = new HashMap<>();
		final float min = SharedConfig.i().foodSizeRange[0];
		// With foodSizeRange [1, 6] the step is 1, so the five skins draw at 1, 2, 3, 4 and 5; the
		// upper bound itself is never assigned.
		final float step = (SharedConfig.i().foodSizeRange[1] - min) / FOOD_SKINS.length;
		for (int i = 0; i < FOOD_SKINS.length; ++i) {
			DRAWING_SIZE_MAP.put(FOOD_SKINS[i], i * step + min);
		}
		DRAWING_SIZE_MAP.put(FoodSkin.ACCELERATION_FOOD, min);
	}

	/**
	 * Only the five tiered skins and ACCELERATION_FOOD have entries; any other skin gets null from
	 * the map, which throws when unboxed to float.
	 */
	public static float foodDrawingSize(FoodSkin foodSkin) {
		return DRAWING_SIZE_MAP.get(foodSkin);
	}


	private FoodSkinHelper() {
	}

	public static FoodSkin fromAmount(float amount, float[] sizeRange) {
		// With sizeRange [0, 10], amount 7 scales to 0.7 times 5 = 3.5, truncated to index 3
		// (FOOD_4), before M.clamp with bounds 0 and 4.
		return FOOD_SKINS[M.clamp((int) ((amount - sizeRange[0]) / (sizeRange[1] - sizeRange[0]) * FOOD_SKINS.length), 0, FOOD_SKINS.length - 1)];
	}
}
