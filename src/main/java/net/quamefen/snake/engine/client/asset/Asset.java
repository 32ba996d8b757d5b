/*
 * Abstract base giving each named asset a lazily read, cached map of properties from its group's
 * atlas metadata, plus a place in a static registry that disposeAll walks.
 */
package net.quamefen.snake.engine.client.asset;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.common.util.Maps;

public abstract class Asset {
  /**
   * Keys join the group's length, a colon, the group and the name. Group "ab" with name "c" gives
   * "2:abc", while group "a" with name "bc" gives "1:abc".
   */
  private static final Map<String, Asset> ASSETS = new HashMap<>();

  private Map<String, Object> properties;

  public final String assetGroup;
  public final String name;

  public Asset(String assetGroup, String name) {
    this.assetGroup = assetGroup;
    this.name = name;

    // The registry is keyed by asset group and name, so assets with the same name in different
    // groups are kept apart and disposeAll reaches each of them.
    ASSETS.put(assetGroup.length() + ":" + assetGroup + name, this);
  }

  public static void disposeAll() {
    for (Asset asset : ASSETS.values()) {
      asset.dispose();
    }
  }

  /**
   * Drops only the cached properties; the next getProperties reads them from the atlas again.
   */
  public void dispose() {
    properties = null;
  }

  public Map<String, Object> getProperties() {
    if (properties == null) {
      properties =
          Maps.getOr(
              AtlasReader.getAtlas(assetGroup).metaProperties, name, Collections.emptyMap());
    }

    return properties;
  }

  public <T> T getProperty(AssetProperty<T> property) {
    return getProperty(property, property.getDefaultValue());
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{" + "name='" + name + '\'' + '}';
  }

  public <T> T getProperty(AssetProperty<T> property, T defaultValue) {
    return property.get(getProperties(), defaultValue);
  }
}
