/*
 * Base for named assets within an asset group. Each instance enters a static registry when
 * constructed, so disposeAll can reach it. Each asset reads its metadata properties lazily from
 * its group's atlas and caches that map until dispose clears it. Typed reads go through
 * AssetProperty, with a default for missing keys.
 */
package net.quamefen.snake.engine.client.asset;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.common.util.Maps;

public abstract class Asset {
    private static final Map<String, Asset> ASSETS = new HashMap<>();
    public final String assetGroup;
    public final String name;
    private Map<String, Object> properties;

    public Asset(String assetGroup, String name) {
        this.assetGroup = assetGroup;
        this.name = name;
        // The registry is keyed by asset group and name, so assets with the same name in different
        // groups are kept apart and disposeAll reaches each of them.
        ASSETS.put(assetGroup.length() + ":" + assetGroup + name, this);
    }

    /**
     * Nothing removes registry entries, so each call disposes every asset ever constructed. A
     * later asset with the same group and name replaces the earlier entry.
     */
    public static void disposeAll() {
        for (Asset asset : ASSETS.values()) {
            asset.dispose();
        }
    }

    public void dispose() {
        properties = null;
    }

    public Map<String, Object> getProperties() {
        if (properties == null) {
            properties = Maps.getOr(AtlasReader.getAtlas(assetGroup).metaProperties, name, Collections.emptyMap());
        }
        return properties;
    }

    public <T> T getProperty(AssetProperty<T> assetProperty) {
        return getProperty(assetProperty, assetProperty.getDefaultValue());
    }

    public <T> T getProperty(AssetProperty<T> assetProperty, T defaultValue) {
        return assetProperty.get(getProperties(), defaultValue);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "name='" + name + '\'' +
                '}';
    }
}
