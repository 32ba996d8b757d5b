/*
 * Holds named, typed asset entries grouped under keys and converts such groups to and from
 * pretty-printed JSON, where each key maps to a list of objects with "name" and "type".
 * readAssetsJson and writeAssetsJson are the two ends of that conversion.
 */
package net.quamefen.snake.engine.tool.assetpacker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class AssetEntity implements Comparable<AssetEntity> {

    public static enum Type {
        IMAGE,
        BUTTON,
        PREFAB,
        SOUND
    }

    public final String name;

    public final Type type;

    public AssetEntity(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public static Gson getGson() {
        return new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Groups keep the key order of the file. A "type" that matches no enum constant exactly throws
     * IllegalArgumentException, and a missing one makes valueOf throw NullPointerException. The
     * file is read with the platform default charset.
     */
    public static Map<String, List<AssetEntity>> readAssetsJson(File file) throws IOException {
        String content = FileUtils.readFileToString(file);
        Gson gson = getGson();
        Map<String, List<Map<String, String>>> json = gson.fromJson(content, Map.class);
        Map<String, List<AssetEntity>> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<Map<String, String>>> entry: json.entrySet()) {
            String key = entry.getKey();
            List<Map<String, String>> entityList = entry.getValue();
            List<AssetEntity> current = new ArrayList<>(entityList.size());
            for (Map<String, String> entity: entityList) {
                String entityName = entity.get("name");
                String type = entity.get("type");
                current.add(new AssetEntity(entityName, Type.valueOf(type)));
            }
            result.put(key, current);
        }
        return result;
    }

    public static String toJson(Map<String, List<AssetEntity>> content) {
        Gson gson = getGson();
        return gson.toJson(content);
    }


    public static void writeAssetsJson(File file, Map<String, List<AssetEntity>> content) throws IOException {
        FileUtils.writeStringToFile(file, toJson(content));
    }

    /**
     * Orders by name alone, so entries of different types with the same name compare as equal.
     */
    @Override
    public int compareTo(AssetEntity o) {
        return this.name.compareTo(o.name);
    }
}
