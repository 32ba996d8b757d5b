/*
 * Holds, per asset group, whether it is embedded, its files with sizes, and its first file as
 * atlas, all read from a JSON index. load fetches the index through AssetFileLoader, then parses
 * the internal file into the static map; getAssetInfo and getLoadingFiles throw until that has
 * happened. getLoadingFiles merges the files of non-embedded groups for AssetGroupLoader to queue.
 */
package net.garlelor.snake.engine.client.asset.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import j.a.b_2;
import j.a.c_2;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AssetInfo {
	private static final b_2 LOG = c_2.b(AssetInfo.class);

	/**
	 * Set only by load's success callback and null until then.
	 */
	private static Map<String, AssetInfo> assetInfoMap;

	public final boolean embedded;
	public final String atlas;
	public final Map<String, Double> files;

	public AssetInfo(boolean embedded, String atlas, Map<String, Double> files) {
		this.embedded = embedded;
		this.atlas = atlas;
		this.files = files;
	}

	public static AssetInfo getAssetInfo(String name) {
		if (assetInfoMap == null) {
			throw new RuntimeException("assetInfoMap is not loaded yet!");
		}
		AssetInfo model = assetInfoMap.get(name);
		if (model == null) {
			throw new RuntimeException("No AssetInfo for: " + name);
		}
		return model;
	}

	/**
	 * Keeps group order; a file listed by several groups appears once, at its first position, with
	 * the size from the last group listing it.
	 */
	public static Map<String, Double> getLoadingFiles(Collection<String> groups) {
		Map<String, Double> map = new LinkedHashMap<>();
		for (String group : groups) {
			AssetInfo assetInfo = getAssetInfo(group);
			if (!assetInfo.embedded) {
				map.putAll(assetInfo.files);
			}
		}
		return map;
	}

	public static void load(
			AssetFileLoader loader,
			final String file,
			final Runnable onLoaded
	) {
		// The current time in the query makes each request URL different, so no cached copy is
		// reused; onLoaded never runs on failure.
		loader.loadAssetFile(file + "?etag=" + System.currentTimeMillis(), new AssetFileLoader.Listener() {
			public void onFailure() {
				LOG.error("could not load " + file);
			}

			public void onSuccess() {
				// Reads the plain internal file name, without the query used for the request.
				AssetInfo.assetInfoMap = parseAssetsInfoJson(new JsonReader().parse(Gdx.files.internal(file)));
				onLoaded.run();
			}

			public void onProgress(double progress) {
				// noop
			}
		});
	}

	private static Map<String, AssetInfo> parseAssetsInfoJson(JsonValue jsonObject) {
		Map<String, AssetInfo> map = new LinkedHashMap<>();
		for (JsonValue jsonAssetValue : jsonObject) {
			String assetName = jsonAssetValue.name();
			boolean embedded = jsonAssetValue.get("embedded").asBoolean();

			LinkedHashMap<String, Double> files = new LinkedHashMap<>();
			for (JsonValue jsonValue : jsonAssetValue.get("files")) {
				files.put(jsonValue.name(), jsonValue.asDouble());
			}

			// The first listed file becomes the atlas; an empty files object makes next() throw
			// NoSuchElementException.
			String atlas = files.keySet().iterator().next();

			map.put(assetName, new AssetInfo(embedded, atlas, files));
		}
		return map;
	}

	public static String urlToFilename(String url) {
		// Cuts everything from the first '?', e.g. 'a.atlas?etag=5' gives 'a.atlas'; a URL without
		// '?' comes back unchanged.
		int i = url.indexOf("?");
		if (i < 0) {
			return url;
		}
		return url.substring(0, i);
	}
}
