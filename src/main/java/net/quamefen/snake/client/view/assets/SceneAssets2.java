/*
 * Refills SceneAssets.SLUGS from Slug2 instead of Slug, using the same key and slug_ asset-name
 * scheme.
 */
package net.quamefen.snake.client.view.assets;

import java.util.Locale;

import net.quamefen.snake.config.game.model.Slug2;

public class SceneAssets2 {

	public static void init() {
		SceneAssets.SLUGS.clear();
		for(Slug2 slug : Slug2.values()) {
			SceneAssets.SLUGS.put(slug.name(), AssetGroup.SCENE.image("slug_" + slug.name().toLowerCase(Locale.ROOT)));
		}
	}

}
