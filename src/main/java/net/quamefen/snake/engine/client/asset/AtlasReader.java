/*
 * Loads a pack file whose first line is a JSON object of per-asset metadata, followed by blocks of
 * page and region lines, and caches the result per asset group. getAtlas resolves a group to a
 * file under packed/, and getAtlasInfo drives the loading. It parses the text through
 * loadDataInContext into a TextureAtlasInfoContext and builds a TextureAtlas in loadTextureAtlas.
 * It then walks the JSON to add properties, prefabs, extra image regions and sound paths. The
 * static cache is shared by all callers, and dispose releases every cached atlas and empties it.
 * The vector and animation helpers work on values and atlases that are already loaded.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.quamefen.snake.client.view.assets.UIAssets;

/**
 * NOTE: this class has a custom impl of TextureAtlas.load
 */
public class AtlasReader {
    /**
     * Holds everything loaded from one pack file; regionMap and the atlas region list also hold
     * the regions that JSON image entries add, under the entry's name.
     */
    public static class TextureAtlasInfo {
        public final TextureAtlas atlas;
        /**
         * Maps each JSON entry name to its "properties" values as strings, in file order, or to an
         * empty map when the entry has none.
         */
        public final Map<String, Map<String, Object>> metaProperties;
        public final JsonValue metaInfo;
        public final Map<String, Prefab> prefabMap;
        public final Map<String, TextureAtlas.AtlasRegion> regionMap;
        public final Map<String, String> soundMap;

        private TextureAtlasInfo(
                TextureAtlas atlas,
                Map<String, Map<String, Object>> metaProperties,
                JsonValue metaInfo,
                Map<String, Prefab> prefabMap,
                Map<String, TextureAtlas.AtlasRegion> regionMap,
                Map<String, String> soundMap
        ) {
            this.atlas = atlas;
            this.metaProperties = metaProperties;
            this.metaInfo = metaInfo;
            this.prefabMap = prefabMap;
            this.regionMap = regionMap;
            this.soundMap = soundMap;
        }

        /**
         * Image textures created from JSON entries were added to the atlas's texture set, so
         * atlas.dispose releases them too; metaInfo is left as is.
         */
        public void dispose() {
            atlas.dispose();
            metaProperties.clear();
            prefabMap.clear();
            regionMap.clear();
            soundMap.clear();
        }
    }

    /**
     * Mutable parse state for one pack file. tuple is a scratch buffer that every readTuple call
     * overwrites.
     */
    public static class TextureAtlasInfoContext {
        public FileHandle packFile;
        public FileHandle imagesDir;
        /**
         * When true, every region read is flipped vertically in loadTextureAtlas.
         */
        public boolean flip = false;
        public final Array<TextureAtlas.TextureAtlasData.Page> pages = new Array<>();
        public final Array<TextureAtlas.TextureAtlasData.Region> regions = new Array<>();
        public final String[] tuple = new String[4];

        private TextureAtlasInfoContext() {
        }

        /**
         * Splits the text after the first colon on commas into up to four trimmed values and
         * returns how many were read; the fourth slot takes the rest of the line, commas included.
         * For example, "split: 1, 2, 3, 4" returns 4, and "xy: 5, 6" returns 2 with "5" and "6" in
         * the first slots. Slots past the count keep values from earlier calls. At end of file the
         * null line raises a NullPointerException.
         */
        public int readTuple(BufferedReader reader) throws IOException {
            String line = reader.readLine();
            int colon = line.indexOf(':');
            if (colon == -1) throw new GdxRuntimeException("Invalid line: " + line);
            int i = 0;
            int lastIndex = colon + 1;
            for (; i < 3; i++) {
                int comma = line.indexOf(',', lastIndex);
                if (comma == -1) break;
                tuple[i] = line.substring(lastIndex, comma).trim();
                lastIndex = comma + 1;
            }
            tuple[i] = line.substring(lastIndex).trim();
            return i + 1;
        }

        /**
         * Returns the trimmed text after the first colon; the key before the colon is not checked.
         */
        public String readValue(BufferedReader reader) throws IOException {
            String line = reader.readLine();
            int colon = line.indexOf(':');
            if (colon == -1) throw new GdxRuntimeException("Invalid line: " + line);
            return line.substring(colon + 1).trim();
        }
    }

    /**
     * Keyed by the group name as given, while the file name uses its lower-case form, so "Menu"
     * and "menu" load the same file into two entries.
     */
    private static final Map<String, TextureAtlasInfo> atlasCache = new HashMap<>();

    /**
     * Loads on the first request and returns the cached instance afterwards. The folder is assets2
     * or assets depending on UIAssets.isWormax2, so with the flag off, group "Menu" reads
     * assets/packed/menu.atlas. A missing file throws instead of caching anything.
     */
    public static TextureAtlasInfo getAtlas(String groupAssets) {
        TextureAtlasInfo atlas = atlasCache.get(groupAssets);
        if (atlas == null) {
            FileHandle provider = Gdx.files.internal((UIAssets.isWormax2 ? "assets2" : "assets")
                    + "/packed/" + groupAssets.toLowerCase(Locale.ROOT) + ".atlas");
            if (!provider.exists())
                throw new RuntimeException("AssetGroup " + groupAssets + " is not loaded yet, file: " + provider);
            atlas = getAtlasInfo(provider);
            atlasCache.put(groupAssets, atlas);
        }
        return atlas;
    }

    /**
     * The text must be read before the atlas is built, and regionMap must hold the packed regions
     * before the JSON loop, because prefab and image entries look regions up in it.
     */
    public static TextureAtlasInfo getAtlasInfo(FileHandle packFile) {
        TextureAtlasInfoContext ctx = new TextureAtlasInfoContext();
        ctx.packFile = packFile;
        ctx.imagesDir = packFile.parent();

        String root = loadDataInContext(ctx);
        TextureAtlas textureAtlas = loadTextureAtlas(ctx);

        Map<String, TextureAtlas.AtlasRegion> regionMap = new HashMap<>();
        for (TextureAtlas.AtlasRegion region : textureAtlas.getRegions()) {
            regionMap.put(region.name, region);
        }
        Map<String, Map<String, Object>> metaProperties = new HashMap<>();
        Map<String, Prefab> prefabMap = new HashMap<>();
        Map<String, String> soundMap = new HashMap<>();

        // The first line of the pack file is parsed as a JSON object whose child names are asset
        // names.
        JsonValue metaInfo = new JsonReader().parse(root);
        for (JsonValue entry : metaInfo) {
            JsonValue propertiesNode = entry.get("properties");
            Map<String, Object> properties = propertiesNode == null ? Collections.emptyMap() : parseProperties(propertiesNode);
            metaProperties.put(entry.name(), properties);

            JsonValue prefabNode = entry.get("prefab");
            if (prefabNode != null) {
                Prefab prefab = Prefab.parse(
                        ctx.imagesDir,
                        entry.name(),
                        prefabNode,
                        textureAtlas,
                        regionMap,
                        properties);
                prefabMap.put(entry.name(), prefab);
            }
            JsonValue imageNode = entry.get("image");
            if (imageNode != null) {
                // An image declared in JSON: a packed region under another name, or a file copied
                // beside the pack file. It is found under the asset's own name.
                TextureAtlas.AtlasRegion packed = regionMap.get(imageNode.asString());
                TextureAtlas.AtlasRegion region;
                // Copying the packed region leaves the original under its own name while the copy
                // takes the entry's name.
                if (packed != null) {
                    region = new TextureAtlas.AtlasRegion(packed);
                } else {
                    Texture texture = new Texture(ctx.imagesDir.child(imageNode.asString()));
                    // Registering the texture with the atlas ties its disposal to the atlas.
                    textureAtlas.getTextures().add(texture);
                    region = new TextureAtlas.AtlasRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
                }
                // An entry whose name matches an existing region replaces it in regionMap, though
                // both stay in the atlas region list.
                region.name = entry.name();
                textureAtlas.getRegions().add(region);
                regionMap.put(region.name, region);
            }
            JsonValue soundNode = entry.get("sound");
            if (soundNode != null) {
                // Only the path beside the pack file is stored; no sound is loaded here.
                soundMap.put(entry.name(), ctx.imagesDir.child(soundNode.asString()).path());
            }
        }

        return new TextureAtlasInfo(textureAtlas, metaProperties, metaInfo, prefabMap, regionMap, soundMap);
    }

    /**
     * A LinkedHashMap keeps the JSON order, and values of any JSON type are stored as their string
     * form.
     */
    private static Map<String, Object> parseProperties(JsonValue node) {
        Map<String, Object> properties = new LinkedHashMap<>();
        for (JsonValue property : node) {
            properties.put(property.name(), property.asString());
        }
        return properties;
    }

    private static String loadDataInContext(TextureAtlasInfoContext ctx) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.packFile.read()), 64);
        try {
            // the first line of the pack file holds the JSON meta info
            String root = null;
            TextureAtlas.TextureAtlasData.Page pageInfo = null;
            for (; ; ) {
                String line = reader.readLine();
                if (line == null) break;
                if (root == null) {
                    root = line;
                } else if (line.trim().length() == 0) {
                    pageInfo = null;
                } else {

                    // With no page open, the line is an image file name relative to the pack
                    // file's folder, followed by the size, format, filter and repeat lines.
                    if (pageInfo == null) {

                        FileHandle file = ctx.imagesDir.child(line);
                        float width = 0, height = 0;
                        // A two-value first tuple is the size, and the format line is read next;
                        // otherwise the line just read is the format. For example, "size: 1024,
                        // 512" sets width 1024 and height 512 before "format: RGBA8888" is read.
                        if (ctx.readTuple(reader) == 2) { // size is optional
                            width = Integer.parseInt(ctx.tuple[0]);
                            height = Integer.parseInt(ctx.tuple[1]);
                            ctx.readTuple(reader);
                        }
                        // valueOf throws on an unknown name, and the catch below wraps that error.
                        Pixmap.Format format = Pixmap.Format.valueOf(ctx.tuple[0]);

                        ctx.readTuple(reader);
                        Texture.TextureFilter min = Texture.TextureFilter.valueOf(ctx.tuple[0]);
                        Texture.TextureFilter max = Texture.TextureFilter.valueOf(ctx.tuple[1]);

                        // A value of x, y or xy switches Repeat on for those axes; any other value
                        // keeps ClampToEdge on both.
                        String direction = ctx.readValue(reader);
                        Texture.TextureWrap repeatX = Texture.TextureWrap.ClampToEdge;
                        Texture.TextureWrap repeatY = Texture.TextureWrap.ClampToEdge;
                        switch (direction) {
                            case "x":
                                repeatX = Texture.TextureWrap.Repeat;
                                break;
                            case "y":
                                repeatY = Texture.TextureWrap.Repeat;
                                break;
                            case "xy":
                                repeatX = Texture.TextureWrap.Repeat;
                                repeatY = Texture.TextureWrap.Repeat;
                                break;
                        }

                        pageInfo = new TextureAtlas.TextureAtlasData.Page();
                        pageInfo.textureFile = file;
                        pageInfo.width = width;
                        pageInfo.height = height;
                        // Mipmaps are generated only when the minifying filter is a mipmap filter.
                        pageInfo.useMipMaps = min.isMipMap();
                        pageInfo.format = format;
                        pageInfo.minFilter = min;
                        pageInfo.magFilter = max;
                        pageInfo.uWrap = repeatX;
                        pageInfo.vWrap = repeatY;

                        ctx.pages.add(pageInfo);

                    } else {

                        // Inside a page, each non-blank line is a region name. It is followed, in
                        // this fixed order, by rotate, xy, size, an optional split and pad, orig,
                        // offset and index lines.
                        TextureAtlas.TextureAtlasData.Region region = new TextureAtlas.TextureAtlasData.Region();
                        region.page = pageInfo;

                        boolean rotate = Boolean.parseBoolean(ctx.readValue(reader));

                        ctx.readTuple(reader);
                        int left = Integer.parseInt(ctx.tuple[0]);
                        int top = Integer.parseInt(ctx.tuple[1]);

                        ctx.readTuple(reader);
                        int width = Integer.parseInt(ctx.tuple[0]);
                        int height = Integer.parseInt(ctx.tuple[1]);

                        region.left = left;
                        region.top = top;
                        region.width = width;
                        region.height = height;

                        region.name = line;
                        region.rotate = rotate;

                        // Four values mark a split line, and a further four-value line after it is
                        // a pad. The first two-value line is orig, so the tuple left after these
                        // checks holds the original size. For example, with a split but no pad,
                        // the second read returns 2 and its values are used as orig.
                        if (ctx.readTuple(reader) == 4) {
                            addValueToRegion(region, "split", new int[]{Integer.parseInt(ctx.tuple[0]), Integer.parseInt(ctx.tuple[1]),
                                    Integer.parseInt(ctx.tuple[2]), Integer.parseInt(ctx.tuple[3])});

                            if (ctx.readTuple(reader) == 4) {
                                addValueToRegion(region, "pad", new int[]{Integer.parseInt(ctx.tuple[0]), Integer.parseInt(ctx.tuple[1]),
                                        Integer.parseInt(ctx.tuple[2]), Integer.parseInt(ctx.tuple[3])});

                                ctx.readTuple(reader);
                            }
                        }
                        region.originalWidth = Integer.parseInt(ctx.tuple[0]);
                        region.originalHeight = Integer.parseInt(ctx.tuple[1]);

                        ctx.readTuple(reader);
                        region.offsetX = Integer.parseInt(ctx.tuple[0]);
                        region.offsetY = Integer.parseInt(ctx.tuple[1]);

                        region.index = Integer.parseInt(ctx.readValue(reader));

                        if (ctx.flip) region.flip = true;

                        ctx.regions.add(region);
                    }
                }
            }
            return root;
        } catch (Exception ex) {
            throw new GdxRuntimeException("Error reading pack file: " + ctx.packFile, ex);
        } finally {
            // Closes the reader on both success and failure.
            StreamUtils.closeQuietly(reader);
        }
    }

    /**
     * Builds the atlas directly: one Texture per page and one AtlasRegion per parsed region.
     */
    private static TextureAtlas loadTextureAtlas(TextureAtlasInfoContext ctx) {
        TextureAtlas result = new TextureAtlas();

        // After sorting, regions enter the atlas in index order, and regions without an index come
        // last.
        ctx.regions.sort(indexComparator);

        ObjectMap<TextureAtlas.TextureAtlasData.Page, Texture> pageToTexture = new ObjectMap<>();
        for (TextureAtlas.TextureAtlasData.Page page : ctx.pages) {
            Texture texture = null;
            // A page that already carries a texture is reused instead of loading its file.
            if (page.texture == null) {
                texture = new Texture(page.textureFile, page.format, page.useMipMaps);
            } else {
                texture = page.texture;
            }
            texture.setFilter(page.minFilter, page.magFilter);
            texture.setWrap(page.uWrap, page.vWrap);
            result.getTextures().add(texture);
            pageToTexture.put(page, texture);
        }

        for (TextureAtlas.TextureAtlasData.Region region : ctx.regions) {
            int width = region.width;
            int height = region.height;
            // A rotated region is packed on its side, so its width and height are swapped when it
            // is cut. For example, a 30x80 region with rotate true takes an 80x30 rectangle from
            // the texture.
            TextureAtlas.AtlasRegion atlasRegion = new TextureAtlas.AtlasRegion(pageToTexture.get(region.page), region.left, region.top,
                    region.rotate ? height : width, region.rotate ? width : height);
            atlasRegion.index = region.index;
            atlasRegion.name = region.name;
            atlasRegion.offsetX = region.offsetX;
            atlasRegion.offsetY = region.offsetY;
            atlasRegion.originalHeight = region.originalHeight;
            atlasRegion.originalWidth = region.originalWidth;
            atlasRegion.rotate = region.rotate;
            atlasRegion.degrees = region.degrees;
            atlasRegion.names = region.names;
            atlasRegion.values = region.values;

            // Only a vertical flip is applied here.
            if (region.flip) atlasRegion.flip(false, true);
            result.getRegions().add(atlasRegion);
        }
        return result;
    }

    /**
     * Sorts by index ascending, treating -1 as Integer.MAX_VALUE so that unindexed regions sort
     * after all indexed ones.
     */
    final static Comparator<TextureAtlas.TextureAtlasData.Region> indexComparator = new Comparator<TextureAtlas.TextureAtlasData.Region>() {
        public int compare(TextureAtlas.TextureAtlasData.Region region1, TextureAtlas.TextureAtlasData.Region region2) {
            int i1 = region1.index == -1 ? Integer.MAX_VALUE : region1.index;
            int i2 = region2.index == -1 ? Integer.MAX_VALUE : region2.index;
            return i1 - i2;
        }
    };

    /**
     * Keeps names and values as parallel arrays of equal length. A name already present has its
     * values replaced; a new name is appended by copying both arrays one slot longer.
     */
    private static void addValueToRegion(TextureAtlas.TextureAtlasData.Region region, String name, int[] values) {
        if (region.names == null || region.values == null) {
            region.names = new String[]{name};
            region.values = new int[][]{values};
        } else {
            for (int i = 0; i < region.names.length; i++) {
                if (region.names[i].equals(name)) {
                    region.values[i] = values;
                    return;
                }
            }

            String[] newNames = new String[region.names.length + 1];
            System.arraycopy(region.names, 0, newNames, 0, region.names.length);
            newNames[newNames.length - 1] = name;
            region.names = newNames;

            int[][] newValues = new int[region.values.length + 1][];
            System.arraycopy(region.values, 0, newValues, 0, region.values.length);
            newValues[newValues.length - 1] = values;
            region.values = newValues;
        }
    }

    /**
     * After the cache is cleared, getAtlas reloads each group from its file.
     */
    public static void dispose() {
        for (TextureAtlasInfo ai : atlasCache.values()) {
            ai.dispose();
        }
        atlasCache.clear();
    }

    /**
     * Parses text such as "12x34" into (12, 34). Null input gives null, and any other number of
     * x-separated parts throws; "12x" also throws, because split drops the trailing empty part.
     */
    public static Vector2 parseVector2(String line) {
        if (line == null) return null;
        String[] sizeArr = line.split("x");
        if (sizeArr.length != 2) throw new RuntimeException("Could not parse: " + line);
        return new Vector2(Float.parseFloat(sizeArr[0]), Float.parseFloat(sizeArr[1]));
    }

    /**
     * Works like parseVector2 with three parts, so "1x2x3" gives (1, 2, 3).
     */
    public static Vector3 parseVector3(String line) {
        if (line == null) return null;
        String[] sizeArr = line.split("x");
        if (sizeArr.length != 3) throw new RuntimeException("Could not parse: " + line);
        return new Vector3(Float.parseFloat(sizeArr[0]), Float.parseFloat(sizeArr[1]), Float.parseFloat(sizeArr[2]));
    }

    /**
     * Collects frames named prefix:0, prefix:1 and so on, stopping at the first missing index. For
     * example, with run:0, run:1 and run:3 present, "run" yields two frames, and with no prefix:0
     * the result is empty.
     */
    public static Array<TextureRegion> getAnimationFrames(
            TextureAtlas atlas, Map<String, TextureAtlas.AtlasRegion> regionMap, String keyPrefix
    ) {
        // Typed, so that Animation keeps its key frames as the TextureRegion[] that Prefab and
        // PrefabActor read.
        Array<TextureRegion> result = new Array<>(TextureRegion.class);
        while (true) {
            int i = result.size;
            String key = keyPrefix + ':' + i;
            TextureAtlas.AtlasRegion region = regionMap.get(key);
            if (region == null) break;
            // Each frame is a new Sprite created by name from the atlas, not the region object
            // found in regionMap.
            Sprite sprite = atlas.createSprite(region.name);
            result.add(sprite);
        }
        return result;
    }
}
