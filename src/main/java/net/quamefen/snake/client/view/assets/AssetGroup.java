/*
 * Names the asset groups and acts as a factory for engine asset descriptors, each built from the
 * group's lowercase name plus a caller-given asset name. Every factory method first rejects names
 * containing a dot, so names carry paths like "boost/boost_m" but no extension.
 */
package net.quamefen.snake.client.view.assets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.quamefen.snake.common.BadException;
import net.quamefen.snake.engine.client.asset.ButtonAsset;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.asset.NinepatchImageAsset;
import net.quamefen.snake.engine.client.asset.PrefabAsset;
import net.quamefen.snake.engine.client.asset.SoundAsset;

public enum AssetGroup {

	SCENE, UI, UI_MOBILE_SHOP, UI_NEAREST_FILTER;

	/**
	 * Throws whatever BadException.die returns, so "eye_ball" passes and "eye_ball.png" fails.
	 */
	private static void checkName(String name) {
		if(name.contains(".")) {
			throw BadException.die("Wrong asset name: " + name + " should not contain '.'!");
		}
	}

	/**
	 * Keeps input order; passing values() yields scene, ui, ui_mobile_shop, ui_nearest_filter.
	 */
	public static List<String> collectGroupNames(AssetGroup[] values) {
		List<String> toGenerate = new ArrayList<>(values.length);
		for(AssetGroup group : values) {
			toGenerate.add(group.getGroupName());
		}
		return toGenerate;
	}

	public ButtonAsset button(String name) {
		// Both flags default to false.
		return button(name, false, false);
	}

	public ButtonAsset button(String name, boolean centered, boolean inCenter) {
		checkName(name);
		return new ButtonAsset(getGroupName(), name, centered, inCenter);
	}

	public String getGroupName() {
		// ROOT locale keeps the lowercasing independent of the device locale.
		return name().toLowerCase(Locale.ROOT);
	}

	public ImageAsset image(String name) {
		checkName(name);
		return new ImageAsset(getGroupName(), name);
	}

	public NinepatchImageAsset ninepatchImage(String name, int x, int y, int w, int h) {
		checkName(name);
		return new NinepatchImageAsset(getGroupName(), name, x, y, w, h);
	}

	public PrefabAsset prefab(String name) {
		checkName(name);
		return new PrefabAsset(getGroupName(), name);
	}

	public SoundAsset sound(String name) {
		checkName(name);
		return new SoundAsset(getGroupName(), name);
	}

}
