/*
 * Rewrites a packed texture-atlas text file and fills in placement offsets in a prefab
 * description. parse splits the atlas into pages, each a verbatim header plus the region entries
 * after it. postProcess builds, for regions whose name has a colon suffix, the union box of all
 * siblings sharing the part before the colon, and re-bases those regions onto that box. For each
 * region whose base name is an item name in prefabInfo, the centre shift is stored in those prefab
 * item maps in place. write then saves the prefab JSON on the first line, followed by the edited
 * pages, over the input file.
 */
package net.quamefen.snake.engine.tool.assetpacker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class AssetAtlasPostProcessor {


    /**
     * Expects root to map each prefab to a map whose "prefab" value is a map of lists of item
     * maps; other shapes fail with ClassCastException. The returned maps are the objects held in
     * root, so editing them edits root. name must be non-null; null or empty lists are skipped.
     */
    public static List<Map> findAllPrefabItemsByName(Map<String, Map> root, String name) {
        List<Map> result = new ArrayList<>();
        for (Map.Entry<String, Map> prefab: root.entrySet()) {
            Map prefabContent = (Map) prefab.getValue().get("prefab");
            if (prefabContent != null) {
                for (Object value: prefabContent.keySet()) {
                    List items = (List) prefabContent.get(value);
                    if (items != null && !items.isEmpty()) {
                        for (Object itemObj: items) {
                            Map item = (Map) itemObj;
                            if (name.equals(item.get("name"))) {
                                result.add(item);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * One atlas page: header is the raw text before the page's first region, blank lines and page
     * settings included, and write emits it unchanged.
     */
    public static class ParsedAtlas {
        public final String header;
        public final List<AtlasItem> items;

        public ParsedAtlas(String header, List<AtlasItem> items) {
            this.header = header;
            this.items = items;
        }
    }

    /**
     * One region entry: name is the full label, item the part before the first colon and subItem
     * the rest, which is empty when there is no colon. orig and offset are mutable because
     * postProcess re-bases them.
     */
    public static class AtlasItem {
        public final String name;
        public final String item;
        public final String subItem;
        public final String rotate;
        public final int x;
        public final int y;
        public final int sizeX;
        public final int sizeY;
        public int origX;
        public int origY;
        public int offsetX;
        public int offsetY;
        public final int index;

        public AtlasItem(String name, String item, String subItem, String rotate, int x, int y, int sizeX, int sizeY, int origX, int origY, int offsetX, int offsetY, int index) {
            this.name = name;
            this.item = item;
            this.subItem = subItem;
            this.rotate = rotate;
            this.x = x;
            this.y = y;
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.origX = origX;
            this.origY = origY;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.index = index;
        }
    }


    /**
     * Appends pages to result. Any text between two matched regions starts a new page: the regions
     * gathered so far are closed under the previous header, and the gap becomes the next header.
     * The input must end with a newline after the last index line, because every field line in the
     * pattern needs its newline.
     */
    public static void parse(String source, List<ParsedAtlas> result) {
        // Group 1 stops at the first colon and group 2 takes the rest of the line, so "hero:run"
        // gives item "hero" and subItem "run". Only offset and index accept a minus sign.
        String regex = "([^:\\n]+):?([^\\n]*)\\n" +
                       "  rotate: (\\w+)\\n" +
                       "  xy: (\\d+), (\\d+)\\n" +
                       "  size: (\\d+), (\\d+)\\n" +
                       "  orig: (\\d+), (\\d+)\\n" +
                       "  offset: (-?\\d+), (-?\\d+)\\n" +
                       "  index: (-?\\d+)\\n";
        Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(source);

        int lastPartEnd = 0;
        String nextPart = null;
        List<AtlasItem> atlasItems = new ArrayList<>();
        while (matcher.find()) {
            // A gap before the first match has no page to close yet, so it only becomes the first
            // header.
            if (lastPartEnd != matcher.start()) {
                if (nextPart != null) {
                    result.add(new ParsedAtlas(nextPart, atlasItems));
                    atlasItems = new ArrayList<>();
                }
                nextPart = source.substring(lastPartEnd, matcher.start());
            }

            String _parent = matcher.group(1);
            String _sub = matcher.group(2);
            String _rotate = matcher.group(3);
            int _xy_x = Integer.parseInt(matcher.group(4));
            int _xy_y = Integer.parseInt(matcher.group(5));
            int _size_x = Integer.parseInt(matcher.group(6));
            int _size_y = Integer.parseInt(matcher.group(7));
            int _orig_x = Integer.parseInt(matcher.group(8));
            int _orig_y = Integer.parseInt(matcher.group(9));
            int _offset_x = Integer.parseInt(matcher.group(10));
            int _offset_y = Integer.parseInt(matcher.group(11));
            int _index = Integer.parseInt(matcher.group(12));

            String fullName = _parent + (_sub.isEmpty() ? "" : (":" + _sub));

            atlasItems.add(new AtlasItem(
                    fullName,
                    _parent,
                    _sub,
                    _rotate,
                    _xy_x, _xy_y,
                    _size_x, _size_y,
                    _orig_x, _orig_y,
                    _offset_x, _offset_y,
                    _index));
            lastPartEnd = matcher.end();
        }
        // Trailing text after the last region is accepted only when no header was seen, and it
        // then becomes the header of the single page even though it follows the regions.
        if (lastPartEnd != source.length()) {
            if (nextPart != null) {
                throw new RuntimeException("Found unexpected ending block:'" + source.substring(lastPartEnd, source.length()) + "'");
            } else {
                nextPart = source.substring(lastPartEnd, source.length());
            }
        }

        if (nextPart != null) {
            result.add(new ParsedAtlas(nextPart, atlasItems));
        } else if (result.isEmpty()) {
            result.add(new ParsedAtlas("", atlasItems));
        }
    }


    /**
     * Box from offset to offset plus size. The extreme start values make the first update set all
     * four fields.
     */
    public static class ItemBounds {
        public int minX = Integer.MAX_VALUE;
        public int minY = Integer.MAX_VALUE;
        public int maxX = Integer.MIN_VALUE;
        public int maxY = Integer.MIN_VALUE;

        private ItemBounds() {}

        public void update(AtlasItem item) {
            minX = Math.min(minX, item.offsetX);
            minY = Math.min(minY, item.offsetY);
            maxX = Math.max(maxX, item.offsetX + item.sizeX);
            maxY = Math.max(maxY, item.offsetY + item.sizeY);
        }
    }

    public static void postProcess(File input, Map<String, Map> prefabInfo) throws IOException {
        // First pass: a union box per base name, built only from colon-suffixed regions, so plain
        // regions never widen it.
        List<ParsedAtlas> parsedAtlas = parse(input);

        Map<String, ItemBounds> parentBounds = new HashMap<>();

        for (ParsedAtlas atlas: parsedAtlas) {
            for (AtlasItem item: atlas.items) {
                if (item.subItem.isEmpty()) {
                    continue;
                }
                ItemBounds bounds = parentBounds.get(item.item);
                if (bounds == null) {
                    bounds = new ItemBounds();
                    parentBounds.put(item.item, bounds);
                }
                bounds.update(item);
            }
        }

        for (ParsedAtlas atlas: parsedAtlas) {
            for (AtlasItem item: atlas.items) {
                // Regions whose base name matches no prefab item keep their orig and offset
                // unchanged.
                List<Map> prefabItems = findAllPrefabItemsByName(prefabInfo, item.item);
                if (prefabItems.isEmpty()) {
                    continue;
                }
                int resSizeX;
                int resSizeY;
                int offsetX;
                int offsetY;
                if (item.subItem.isEmpty()) {
                    resSizeX = item.sizeX;
                    resSizeY = item.sizeY;
                    offsetX = item.offsetX;
                    offsetY = item.offsetY;
                } else {
                    ItemBounds bounds = parentBounds.get(item.item);
                    int maxX = bounds.maxX;
                    int minX = bounds.minX;
                    int maxY = bounds.maxY;
                    int minY = bounds.minY;
                    resSizeX = maxX - minX;
                    resSizeY = maxY - minY;
                    offsetX = minX;
                    offsetY = minY;
                }
                // Computed before orig is overwritten, since it needs the old size. Example:
                // siblings of "hero" at offsets (2,3) size 10x10 and (5,1) size 10x12 give box min
                // (2,1), max (15,13), so 13x12 at (2,1). For the first sibling with orig 20x20:
                // posX = 2 + (13-20)/2 = -1.5, posY = 1 + (12-20)/2 = -3.0. Its orig then becomes
                // 13x12 and its offset (0,2).
                float posX = offsetX + (resSizeX - item.origX) / 2f;
                float posY = offsetY + (resSizeY - item.origY) / 2f;
                item.origX = resSizeX;
                item.origY = resSizeY;
                item.offsetX -= offsetX;
                item.offsetY -= offsetY;
                for (Map prefabItem : prefabItems) {
                    // Stored as float text such as "-1.5x-3.0". Each region sharing a base name
                    // writes to the same prefab items, so the value from the last such region in
                    // atlas order remains.
                    prefabItem.put("offset", posX + "x" + posY);
                }
            }
        }

        write(input, parsedAtlas, prefabInfo);
    }

    public static void write(File file, List<ParsedAtlas> atlasList, Map<String, Map> prefabInfo) throws IOException {
        StringBuilder builder = new StringBuilder();
        Gson gson = new GsonBuilder().create();
        // Gson's default compact output keeps the prefab JSON on one line, ahead of the first page
        // header.
        builder.append(gson.toJson(prefabInfo)).append("\n");
        for (ParsedAtlas atlas: atlasList) {
            builder.append(atlas.header);
            for (AtlasItem item: atlas.items) {
                // Numbers are passed as strings because MessageFormat would otherwise apply locale
                // grouping, writing 1024 as "1,024", which the parse pattern could not read back.
                builder.append(MessageFormat.format("{0}\n" +
                                "  rotate: {1}\n" +
                                "  xy: {2}, {3}\n" +
                                "  size: {4}, {5}\n" +
                                "  orig: {6}, {7}\n" +
                                "  offset: {8}, {9}\n" +
                                "  index: {10}\n",
                        "" + item.name,
                        item.rotate + "",
                        "" + item.x, "" + item.y,
                        "" + item.sizeX, "" + item.sizeY,
                        "" + item.origX, "" + item.origY,
                        "" + item.offsetX, "" + item.offsetY,
                        "" + item.index));
            }
        }
        FileUtils.write(file, builder, "UTF-8");
    }


    /**
     * Reads the whole file as UTF-8 and returns the pages in file order.
     */
    public static List<ParsedAtlas> parse(File input) throws IOException {
        String content = FileUtils.readFileToString(input, "UTF-8");
        List<ParsedAtlas> result = new ArrayList<>();
        parse(content, result);
        return result;
    }

}
