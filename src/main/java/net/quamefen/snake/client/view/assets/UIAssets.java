/*
 * Creates the UI images, buttons, ninepatches and skill icons once in the static initializer,
 * mostly from the UI group, and exposes a settable PpiDependentAssets for images whose choice is
 * left to an implementation. latinStr renders levels as Roman numerals.
 */
package net.quamefen.snake.client.view.assets;

import java.util.Map;

import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.asset.ButtonAsset;
import net.quamefen.snake.engine.client.asset.ImageAsset;

public class UIAssets {

	public static boolean isWormax2;

	/**
	 * Not assigned in this class; it is null until a caller sets it.
	 */
	public static PpiDependentAssets ppiDependentAssets;

	public static interface PpiDependentAssets {
		ImageAsset getStarImage();
		ImageAsset getMoneyIcon();
		ImageAsset getPreLoaderImage();
		ImageAsset getBoostIcon(FoodSkin foodSkin);
	}

	public static final ImageAsset MAP, FRIEND_ARROW, PORTAL_BG, SIDE_FADE_MASK, WHITE_PIXEL;
	public static final ButtonAsset BUTTON_CROSS;
	public static final ImageAsset BUTTON_MEDIUM_UP, BUTTON_MEDIUM_DOWN, BUTTON_MEDIUM_OVER;
	public static final ImageAsset SKILL_BG_UNLOCKED, SKILL_BG_LOCKED, SKILL_ACTIVATED, SKILL_READY;
	public static final ImageAsset PROGRESS, PROGRESS_BG;

	public static final Map<Skill, ImageAsset> SKILLS;

	static {
		AssetGroup ui = AssetGroup.UI;

		MAP = ui.image("ui/map");
		FRIEND_ARROW = ui.image("ui/friend_arrow");
		// Comes from UI_NEAREST_FILTER, so its group name is ui_nearest_filter rather than ui.
		PORTAL_BG = AssetGroup.UI_NEAREST_FILTER.image("ui/portal_bg");
		SIDE_FADE_MASK = ui.image("ui/side_fade_mask");
		WHITE_PIXEL = ui.image("ui/white_pixel");
		BUTTON_CROSS = ui.button("ui/button_cross");
		// The four numbers go unchanged to NinepatchImageAsset as x, y, w and h.
		BUTTON_MEDIUM_UP = ui.ninepatchImage("ui/button_medium_up", 24, 24, 0, 0);
		BUTTON_MEDIUM_DOWN = ui.ninepatchImage("ui/button_medium_down", 24, 24, 0, 0);
		BUTTON_MEDIUM_OVER = ui.ninepatchImage("ui/button_medium_over", 24, 24, 0, 0);
		SKILL_BG_UNLOCKED = ui.image("skill/skill_bg_unlocked");
		SKILL_BG_LOCKED = ui.image("skill/skill_bg_locked");
		SKILL_ACTIVATED = ui.image("skill/skill_activated");
		SKILL_READY = ui.image("skill/skill_ready");
		PROGRESS = ui.ninepatchImage("ui/progress/progress", 3, 3, 4, 4);
		PROGRESS_BG = ui.ninepatchImage("ui/progress/progress_bg", 3, 3, 4, 4);

		SKILLS = Maps.<Skill, ImageAsset>newHashMap()
			.put(Skill.TURBO, ui.image("skill/turbo"))
			.put(Skill.STOP, ui.image("skill/stop"))
			.put(Skill.GHOST, ui.image("skill/ghost"))
			.build();
	}

	/**
	 * Slot 0 is null so a level indexes its numeral directly; levels 1 to 23 are covered.
	 */
	private static final String[] LATIN_NUMBERS = new String[] {
		null, "I", "II", "III", "IV", "V",
		"VI", "VII", "VIII", "IX", "X",
		"XI", "XII", "XIII", "XIV", "XV",
		"XVI", "XVII", "XVIII", "XIX", "XX",
		"XXI", "XXII", "XXIII"
	};

	/**
	 * Falls back to decimal outside 1..23: 4 gives IV, 23 gives XXIII, 0 gives 0 and 24 gives 24;
	 * the level > 0 test keeps the null slot unreachable.
	 */
	public static String latinStr(int level) {
		if(level > 0 && level < LATIN_NUMBERS.length) {
			return LATIN_NUMBERS[level];
		}
		return Integer.toString(level);
	}

}
