/*
 * Holds the asset manifest: a static map from group name to whether the group is embedded, its
 * atlas file and its files with their sizes. load fetches the JSON manifest through an
 * AssetFileLoader and fills the map. Until then, getAssetInfo throws, and so does getLoadingFiles
 * for any group.
 */
package net.quamefen.snake.engine.client.asset.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssetInfo {
  private static final Logger LOG = LoggerFactory.getLogger(AssetInfo.class);
  private static Map<String, AssetInfo> assetInfoMap;

  public final boolean embedded;
  public final String atlas;
  public final Map<String, Double> files;

  public AssetInfo(boolean embedded, String atlas, Map<String, Double> files) {
    this.embedded = embedded;
    this.atlas = atlas;
    this.files = files;
  }

  /** @return AssetInfo for the given asset name. */
  public static AssetInfo getAssetInfo(String assetName) {
    if (assetInfoMap == null) {
      throw new RuntimeException("assetInfoMap is not loaded yet!");
    }
    AssetInfo assetInfo = assetInfoMap.get(assetName);
    if (assetInfo == null) {
      throw new RuntimeException("No AssetInfo for: " + assetName);
    }
    return assetInfo;
  }

  public static Map<String, Double> getLoadingFiles(Collection<String> assetNames) {
    Map<String, Double> result = new LinkedHashMap<String, Double>();
    for (String groupName : assetNames) {
      AssetInfo assetInfo = getAssetInfo(groupName);
      // Embedded groups need no download, so only the other groups add files. A file listed in
      // several groups keeps its first position and the last size put.
      if (!assetInfo.embedded) {
        result.putAll(assetInfo.files);
      }
    }
    return result;
  }

  /** Loads json file with assets info. */
  public static void load(AssetFileLoader loader, final String file, final Runnable onLoaded) {
    // Appends the current time as a query so each request URL differs; parsing later reads the
    // file by its bare path.
    String url = file + "?etag=" + System.currentTimeMillis();
    loader.loadAssetFile(url, new AssetFileLoader.Listener() {
      @Override
      public void onFailure() {
        // On failure only a log line is written, and onLoaded never runs.
        LOG.error("could not load " + file);
      }

      @Override
      public void onProgress(double loadedBytes) {
      }

      @Override
      public void onSuccess() {
        assetInfoMap = parseAssetsInfoJson(new JsonReader().parse(Gdx.files.internal(file)));
        onLoaded.run();
      }
    });
  }

  private static Map<String, AssetInfo> parseAssetsInfoJson(JsonValue json) {
    Map<String, AssetInfo> assetInfoMap = new LinkedHashMap<String, AssetInfo>();
    Iterator<JsonValue> it = json.iterator();
    while (it.hasNext()) {
      JsonValue assetInfoValue = it.next();

      // Each top-level member is a group: its key is the name, 'embedded' holds a boolean, and
      // 'files' is an object mapping file name to size.
      String name = assetInfoValue.name();
      boolean embedded = assetInfoValue.get("embedded").asBoolean();

      Map<String, Double> files = new LinkedHashMap<String, Double>();
      Iterator<JsonValue> fileIt = assetInfoValue.get("files").iterator();
      while (fileIt.hasNext()) {
        JsonValue fileValue = fileIt.next();
        files.put(fileValue.name(), fileValue.asDouble());
      }

      // Atlas is always the first file.
      String atlas = files.keySet().iterator().next();
      assetInfoMap.put(name, new AssetInfo(embedded, atlas, files));
    }
    return assetInfoMap;
  }

  public static String urlToFilename(String url) {
    // Drops any query string, so "ui.atlas?etag=5" becomes "ui.atlas".
    int questionMarkIndex = url.indexOf("?");
    if (questionMarkIndex < 0) {
      return url;
    }
    return url.substring(0, questionMarkIndex);
  }

}
