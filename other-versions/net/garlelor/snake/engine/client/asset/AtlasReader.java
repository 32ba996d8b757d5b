/*
 * Loads texture atlases for each asset group from text pack files whose first line is a JSON index
 * of asset metadata, and caches the result by group name. getAtlasInfo runs three passes in order:
 * loadDataInContext parses pages and regions into a context and returns the JSON line,
 * loadTextureAtlas builds textures and AtlasRegions from that context, and the JSON is then walked
 * to build property maps, prefabs and sound paths. Cached entries live until dispose releases
 * them.
 */
package net.garlelor.snake.engine.client.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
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

public class AtlasReader {
  /**
   * Keyed by the group string exactly as passed, while the file name is lower-cased, so "Food" and
   * "food" load the same file into two separate entries.
   */
  private static final Map<String, TextureAtlasInfo> atlasCache = new HashMap<>();

  /**
   * Index -1 is mapped to Integer.MAX_VALUE so unindexed regions sort after indexed ones; indices
   * 2, -1 and 0 order as 0, 2, -1.
   */
  public static final Comparator<TextureAtlasData.Region> indexComparator =
      new Comparator<TextureAtlasData.Region>() {
        @Override
        public int compare(TextureAtlasData.Region region1, TextureAtlasData.Region region2) {
          int i1 = region1.index == -1 ? Integer.MAX_VALUE : region1.index;
          int i2 = region2.index == -1 ? Integer.MAX_VALUE : region2.index;

          return i1 - i2;
        }
      };

  public static void dispose() {
    for (TextureAtlasInfo atlasInfo : atlasCache.values()) {
      atlasInfo.dispose();
    }

    atlasCache.clear();
  }

  /**
   * Collects frames named name:0, name:1 and so on, stopping at the first missing number. With
   * run:0, run:1 and run:3 present it returns two frames, and it returns an empty array when
   * name:0 is absent.
   */
  public static Array<TextureRegion> getAnimationFrames(
      TextureAtlas atlas, Map<String, AtlasRegion> regionMap, String name) {
    Array<TextureRegion> result = new Array<>();

    AtlasRegion region;
    while ((region = regionMap.get(name + ":" + result.size)) != null) {
      result.add(atlas.createSprite(region.name));
    }

    return result;
  }

  public static TextureAtlasInfo getAtlas(String assetGroup) {
    TextureAtlasInfo atlasInfo = atlasCache.get(assetGroup);

    if (atlasInfo == null) {
      FileHandle atlasFile =
          Gdx.files.internal(
              "wormaxcompatibility/embedded/" + assetGroup.toLowerCase(Locale.ROOT) + ".atlas");
      // Nothing is cached when the file is missing, so a later call for the same group checks the
      // file again.
      if (!atlasFile.exists()) {
        throw new RuntimeException(
            "AssetGroup " + assetGroup + " is not loaded yet, file: " + atlasFile);
      }

      atlasInfo = getAtlasInfo(atlasFile);
      atlasCache.put(assetGroup, atlasInfo);
    }

    return atlasInfo;
  }

  public static TextureAtlasInfo getAtlasInfo(FileHandle packFile) {
    TextureAtlasInfoContext context = new TextureAtlasInfoContext();

    context.packFile = packFile;
    context.imagesDir = packFile.parent();

    String index = loadDataInContext(context);

    TextureAtlas atlas = loadTextureAtlas(context);
    // Regions arrive sorted by index, so when several share a name the last one put wins: the
    // highest index, or an unindexed one.
    Map<String, AtlasRegion> regionMap = new HashMap<>();
    for (AtlasRegion region : atlas.getRegions()) {
      regionMap.put(region.name, region);
    }

    Map<String, Map<String, Object>> metaProperties = new HashMap<>();
    Map<String, Prefab> prefabMap = new HashMap<>();
    Map<String, String> soundMap = new HashMap<>();

    JsonValue metaInfo = new JsonReader().parse(index);
    // Each top-level JSON member names one asset. Every member gets a metaProperties entry, an
    // immutable empty map when it has no properties object, while prefabs and sounds are added
    // only when present.
    for (JsonValue value : metaInfo) {
      JsonValue propertiesValue = value.get("properties");
      Map<String, Object> assetProperties =
          propertiesValue == null ? Collections.emptyMap() : parseProperties(propertiesValue);

      metaProperties.put(value.name(), assetProperties);

      JsonValue prefabValue = value.get("prefab");
      if (prefabValue != null) {
        Prefab prefab =
            Prefab.parse(
                context.imagesDir,
                value.name(),
                prefabValue,
                atlas,
                regionMap,
                assetProperties);

        prefabMap.put(value.name(), prefab);
      }

      JsonValue soundValue = value.get("sound");
      if (soundValue != null) {
        soundMap.put(value.name(), context.imagesDir.child(soundValue.asString()).path());
      }
    }

    return new TextureAtlasInfo(atlas, metaProperties, metaInfo, prefabMap, regionMap, soundMap);
  }

  /**
   * Reads the file line by line. The first line is kept as the JSON index, and a blank line closes
   * the current page. The next line is a page image name, and later lines up to the next blank
   * line are region names; readTuple and readValue consume each name's attribute lines from the
   * same reader.
   */
  private static String loadDataInContext(TextureAtlasInfoContext context) {
    BufferedReader reader =
        new BufferedReader(new InputStreamReader(context.packFile.read()), 64);
    String index = null;

    TextureAtlasData.Page pageInfo = null;

    try {
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          // The whole JSON index therefore has to fit on one line.
          if (index == null) {
            index = line;
          } else if (line.trim().length() == 0) {
            pageInfo = null;
          } else {
            if (pageInfo == null) {
              FileHandle file = context.imagesDir.child(line);

              float width = 0, height = 0;
              // The size line is optional. When the first tuple has two values it is the size and
              // the format line is read next; otherwise the tuple just read is already the format
              // line, whose first value is used.
              if (context.readTuple(reader) == 2) {
                width = Integer.parseInt(context.tuple[0]);
                height = Integer.parseInt(context.tuple[1]);
                context.readTuple(reader);
              }

              Pixmap.Format format = Pixmap.Format.valueOf(context.tuple[0]);

              context.readTuple(reader);
              TextureFilter min = TextureFilter.valueOf(context.tuple[0]);
              TextureFilter max = TextureFilter.valueOf(context.tuple[1]);

              String direction = context.readValue(reader);

              TextureWrap repeatX = TextureWrap.ClampToEdge;
              TextureWrap repeatY = TextureWrap.ClampToEdge;

              // Any other value leaves both axes clamped to edge.
              switch (direction) {
                case "x":
                  {
                    repeatX = TextureWrap.Repeat;
                    break;
                  }

                case "y":
                  {
                    repeatY = TextureWrap.Repeat;
                    break;
                  }

                case "xy":
                  {
                    repeatX = TextureWrap.Repeat;
                    repeatY = TextureWrap.Repeat;
                    break;
                  }
              }

              pageInfo =
                  new TextureAtlasData.Page(
                      file,
                      width,
                      height,
                      min.isMipMap(),
                      format,
                      min,
                      max,
                      repeatX,
                      repeatY);

              context.pages.add(pageInfo);
            } else {
              // Boolean.valueOf yields true only for "true", ignoring case; any other text means
              // the region is unrotated.
              boolean rotation = Boolean.valueOf(context.readValue(reader));

              context.readTuple(reader);
              int left = Integer.parseInt(context.tuple[0]);
              int top = Integer.parseInt(context.tuple[1]);

              context.readTuple(reader);
              int width = Integer.parseInt(context.tuple[0]);
              int height = Integer.parseInt(context.tuple[1]);

              TextureAtlasData.Region region = new TextureAtlasData.Region();
              region.page = pageInfo;
              region.left = left;
              region.top = top;
              region.width = width;
              region.height = height;
              region.name = line;
              region.rotate = rotation;

              // Split and pad lines are optional and are recognised by having four values. Without
              // them, the tuple read here is already the two-value orig line. With splits only,
              // the second read returns orig; with both, the read inside the pad branch fetches
              // orig.
              if (context.readTuple(reader) == 4) {
                region.splits =
                    new int[] {
                      Integer.parseInt(context.tuple[0]),
                      Integer.parseInt(context.tuple[1]),
                      Integer.parseInt(context.tuple[2]),
                      Integer.parseInt(context.tuple[3])
                    };

                if (context.readTuple(reader) == 4) {
                  region.pads =
                      new int[] {
                        Integer.parseInt(context.tuple[0]),
                        Integer.parseInt(context.tuple[1]),
                        Integer.parseInt(context.tuple[2]),
                        Integer.parseInt(context.tuple[3])
                      };

                  context.readTuple(reader);
                }
              }

              region.originalWidth = Integer.parseInt(context.tuple[0]);
              region.originalHeight = Integer.parseInt(context.tuple[1]);

              context.readTuple(reader);
              region.offsetX = Integer.parseInt(context.tuple[0]);
              region.offsetY = Integer.parseInt(context.tuple[1]);

              region.index = Integer.parseInt(context.readValue(reader));

              if (context.flip) region.flip = true;

              context.regions.add(region);
            }
          }
        }
      } catch (Exception ex) {
        throw new GdxRuntimeException("Error reading pack file: " + context.packFile, ex);
      }
    } finally {
      StreamUtils.closeQuietly(reader);
    }

    // Sorting puts regions of the same name in index order before the atlas regions and the name
    // map are built from them.
    context.regions.sort(indexComparator);

    return index;
  }

  /**
   * Creates one texture per page, reusing a texture already attached to the page, and applies its
   * filters and wrap modes. Every parsed region then becomes an AtlasRegion on its page's texture.
   * Textures added to the atlas are released by atlas.dispose.
   */
  private static TextureAtlas loadTextureAtlas(TextureAtlasInfoContext context) {
    TextureAtlas atlas = new TextureAtlas();

    // Page -> full texture
    ObjectMap<TextureAtlasData.Page, Texture> pagesTextures = new ObjectMap<>();
    for (TextureAtlasData.Page page : context.pages) {
      Texture texture = page.texture;

      if (texture == null) {
        texture = new Texture(page.textureFile, page.format, page.useMipMaps);
        texture.setFilter(page.minFilter, page.magFilter);
        texture.setWrap(page.uWrap, page.vWrap);
      } else {
        texture.setFilter(page.minFilter, page.magFilter);
        texture.setWrap(page.uWrap, page.vWrap);
      }

      atlas.getTextures().add(texture);
      pagesTextures.put(page, texture);
    }

    // Page region -> atlas region, texture region
    for (TextureAtlasData.Region region : context.regions) {
      int width = region.width;
      int height = region.height;

      // A rotated region is packed sideways, so its page width and height are swapped; size 10, 30
      // rotated covers 30 by 10 pixels on the page.
      AtlasRegion atlasRegion =
          new AtlasRegion(
              pagesTextures.get(region.page),
              region.left,
              region.top,
              region.rotate ? height : width,
              region.rotate ? width : height);
      atlasRegion.index = region.index;
      atlasRegion.name = region.name;
      atlasRegion.offsetX = region.offsetX;
      atlasRegion.offsetY = region.offsetY;
      atlasRegion.originalHeight = region.originalHeight;
      atlasRegion.originalWidth = region.originalWidth;
      atlasRegion.rotate = region.rotate;
      atlasRegion.splits = region.splits;
      atlasRegion.pads = region.pads;
      if (region.flip) atlasRegion.flip(false, true);
      atlas.getRegions().add(atlasRegion);
    }

    return atlas;
  }

  /**
   * Values are kept as strings in JSON order and parsed later by AssetProperty, which writes the
   * typed value back, so this map must stay mutable.
   */
  private static Map<String, Object> parseProperties(JsonValue json) {
    Map<String, Object> map = new LinkedHashMap<>();

    for (JsonValue property : json) {
      map.put(property.name(), property.asString());
    }

    return map;
  }

  /**
   * Splits on the letter x, so "3x4" gives (3, 4). Null gives null, and any other part count
   * throws, including "3x", because split drops the trailing empty part.
   */
  public static Vector2 parseVector2(String value) {
    if (value == null) return null;

    String[] parts = value.split("x");
    if (parts.length == 2) {
      return new Vector2(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]));
    } else {
      throw new RuntimeException("Could not parse: " + value);
    }
  }

  public static Vector3 parseVector3(String value) {
    if (value == null) return null;

    String[] parts = value.split("x");
    if (parts.length == 3) {
      return new Vector3(
          Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
    } else {
      throw new RuntimeException("Could not parse: " + value);
    }
  }

  /**
   * Holds one loaded group: the atlas, the raw JSON index and maps derived from it, keyed by asset
   * or region name. dispose releases the textures and clears the outer maps but leaves property
   * maps already handed to assets untouched.
   */
  public static class TextureAtlasInfo {
    public final TextureAtlas atlas;
    public final Map<String, Map<String, Object>> metaProperties;
    public final JsonValue metaInfo;
    public final Map<String, Prefab> prefabMap;
    public final Map<String, AtlasRegion> regionMap;
    public final Map<String, String> soundMap;

    public void dispose() {
      atlas.dispose();
      metaProperties.clear();
      prefabMap.clear();
      regionMap.clear();
      soundMap.clear();
    }

    private TextureAtlasInfo(
        TextureAtlas atlas,
        Map<String, Map<String, Object>> metaProperties,
        JsonValue metaInfo,
        Map<String, Prefab> prefabMap,
        Map<String, AtlasRegion> regionMap,
        Map<String, String> soundMap) {
      this.atlas = atlas;
      this.metaProperties = metaProperties;
      this.metaInfo = metaInfo;
      this.prefabMap = prefabMap;
      this.regionMap = regionMap;
      this.soundMap = soundMap;
    }
  }

  // object to store all data required to load atlas
  public static class TextureAtlasInfoContext {
    public FileHandle imagesDir;
    public FileHandle packFile;

    public boolean flip = false;
    public final Array<TextureAtlasData.Page> pages = new Array();
    public final Array<TextureAtlasData.Region> regions = new Array();

    /**
     * Shared scratch buffer that each readTuple overwrites; slots past the returned count keep
     * values from earlier lines.
     */
    public final String[] tuple = new String[4];

    private TextureAtlasInfoContext() {}

    /**
     * The next line must exist and contain a colon. The text after the colon is split at up to
     * three commas into at most four trimmed values, with any further commas left in the last
     * value; "split: 1, 2, 3, 4" returns 4 and "xy: 5, 6" returns 2.
     */
    public int readTuple(BufferedReader reader) throws IOException {
      String line = reader.readLine();
      int colon = line.indexOf(':');
      if (colon == -1) throw new GdxRuntimeException("Invalid line: " + line);
      int i = 0, lastMatch = colon + 1;
      for (i = 0; i < 3; i++) {
        int comma = line.indexOf(',', lastMatch);
        if (comma == -1) break;
        tuple[i] = line.substring(lastMatch, comma).trim();
        lastMatch = comma + 1;
      }
      tuple[i] = line.substring(lastMatch).trim();
      return i + 1;
    }

    public String readValue(BufferedReader reader) throws IOException {
      String line = reader.readLine();
      int colon = line.indexOf(':');
      if (colon == -1) throw new GdxRuntimeException("Invalid line: " + line);
      return line.substring(colon + 1).trim();
    }
  }
}
