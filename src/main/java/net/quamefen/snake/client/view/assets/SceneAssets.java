/*
 * Holds the scene images: eye parts, boost icons keyed by FoodSkin with a parallel set of _ny
 * variants, and smile icons keyed by SmileType, all created once in the static initializer from
 * the SCENE group. Slug skins differ: SLUGS starts empty, is filled by init or SceneAssets2.init
 * and is emptied by dispose, so they can be rebuilt while the static assets stay.
 */
package net.quamefen.snake.client.view.assets;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.config.game.model.Slug;
import net.quamefen.snake.config.game.model.SmileType;
import net.quamefen.snake.engine.client.asset.ImageAsset;

public class SceneAssets {

	/**
	 * Keyed by the slug enum constant's name rather than the enum itself, which lets SceneAssets2
	 * fill it from a different enum.
	 */
	public static final Map<String, ImageAsset> SLUGS = new HashMap<>();

	public static final ImageAsset EYE_BALL, EYE_PUPIL, EYE_GLARE;

	public static final Map<FoodSkin, ImageAsset> BOOSTS, BOOSTS_NEW_YEAR;
	public static final ImageAsset SMILE_BUBBLE;
	public static final Map<SmileType, ImageAsset> SMILES;

	static {
		AssetGroup scene = AssetGroup.SCENE;
		EYE_BALL = scene.image("eye_ball");
		EYE_PUPIL = scene.image("eye_pupil");
		EYE_GLARE = scene.image("eye_glare");

		BOOSTS = Maps.<FoodSkin, ImageAsset>newHashMap()
			.put(FoodSkin.BOOSTER_HEALTH, scene.image("boost/boost_m"))
			.put(FoodSkin.BOOSTER_TOXIC, scene.image("boost/boost_poison"))
			.put(FoodSkin.BOOSTER_SPYGLASS, scene.image("boost/boost_r_vision"))
			.put(FoodSkin.BOOSTER_MAGNET, scene.image("boost/boost_r_eat"))
			.put(FoodSkin.BOOSTER_FREE_TURBO, scene.image("boost/boost_no_m"))
			.put(FoodSkin.BOOSTER_LENGTH, scene.image("boost/boost_length"))
			.put(FoodSkin.BOOSTER_ESSENCE, scene.image("boost/boost_essence"))
			.build();
		// Same keys as BOOSTS; each asset name adds the _ny suffix.
		BOOSTS_NEW_YEAR = Maps.<FoodSkin, ImageAsset>newHashMap()
			.put(FoodSkin.BOOSTER_HEALTH, scene.image("boost/boost_m_ny"))
			.put(FoodSkin.BOOSTER_TOXIC, scene.image("boost/boost_poison_ny"))
			.put(FoodSkin.BOOSTER_SPYGLASS, scene.image("boost/boost_r_vision_ny"))
			.put(FoodSkin.BOOSTER_MAGNET, scene.image("boost/boost_r_eat_ny"))
			.put(FoodSkin.BOOSTER_FREE_TURBO, scene.image("boost/boost_no_m_ny"))
			.put(FoodSkin.BOOSTER_LENGTH, scene.image("boost/boost_length_ny"))
			.put(FoodSkin.BOOSTER_ESSENCE, scene.image("boost/boost_essence_ny"))
			.build();
		SMILE_BUBBLE = scene.image("smiles/bubble");
		SMILES = Maps.<SmileType, ImageAsset>newHashMap()
			.put(SmileType.SMILE, scene.image("smiles/smile"))
			.put(SmileType.GLASSES, scene.image("smiles/glasses"))
			.put(SmileType.CRY, scene.image("smiles/cry"))
			.put(SmileType.TONGUE, scene.image("smiles/tongue"))
			.put(SmileType.DEVIL, scene.image("smiles/devil"))
			.build();
	}


	/**
	 * Disposes only the slug skins; eye, boost and smile assets are not touched.
	 */
	public static void dispose() {
		for(ImageAsset slugSkin : SLUGS.values()) {
			slugSkin.dispose();
		}
		SLUGS.clear();
	}

	public static void init() {
		// Clearing first drops entries left by an earlier init; a constant named FOO maps key FOO
		// to asset slug_foo.
		SLUGS.clear();
		for(Slug slug : Slug.values()) {
			SLUGS.put(slug.name(), AssetGroup.SCENE.image("slug_" + slug.name().toLowerCase(Locale.ROOT)));
		}
	}

}
