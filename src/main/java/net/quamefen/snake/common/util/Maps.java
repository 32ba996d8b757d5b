/*
 * Static helpers for java.util maps: lookups with defaults or errors, fallbacks that walk integer
 * levels downward, reverse and dotted-path lookups, TreeMap neighbour queries, copies into EnumMap
 * and float-valued maps, and a fluent Builder that fills a caller-chosen map. build returns the
 * very map the Builder wraps, so later put calls still change a map already handed out.
 */
package net.quamefen.snake.common.util;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.quamefen.snake.common.GwtIncompatible;

/**
 * Static utility methods pertaining to {@link java.util.Map} instances.
 */
public class Maps {

    private Maps() {

    }

    /**
     * A key mapped to null is treated the same as a missing key.
     */
    public static <K, V> V getOr(Map<K, V> map, K key, V defaultValue) {
        V value = map.get(key);
        if (value == null) return defaultValue;
        else return value;
    }

    public static <K, V> V getOrDie(Map<K, V> map, K key) {
        V value = map.get(key);
        // The message lists the keys that are present, to show what was available.
        if (value == null) throw new RuntimeException("No key " + key + " in " + map.keySet());
        else return value;
    }

    public static <K, V> V getOrPut(Map<K, V> map, K key, V value) {
        // Uses containsKey, so a key already mapped to null returns null and is not replaced.
        if (map.containsKey(key)) return map.get(key);
        else {
            map.put(key, value);
            return value;
        }
    }

    /**
     * Walks levels from maxLvl down to 1 and returns the first list present. With entries at
     * levels 1 and 3, maxLvl 5 gives level 3 and maxLvl 2 gives level 1. Level 0 and below are
     * never read, and a null map or no match gives an empty list.
     */
    public static <T> List<T> getSafeList(Map<Integer, List<T>> map, int maxLvl) {
        if (maxLvl > 0 && map != null) {
            final List<T> list = map.get(maxLvl);
            if (list != null) return list;
            return getSafeList(map, maxLvl - 1);
        }
        return Collections.emptyList();
    }

    /**
     * Same downward walk as getSafeList, but for integers, returning 0 when no level from lvl down
     * to 1 is present.
     */
    public static Integer getSafeInteger(Map<Integer, Integer> map, int lvl) {
        if (lvl > 0 && map != null) {
            final Integer aBoolean = map.get(lvl);
            if (aBoolean != null) return aBoolean;
            return getSafeInteger(map, lvl - 1);
        }
        return 0;
    }

    /**
     * Returns the first matching key in the map's iteration order, or null when no value matches.
     */
    public static <K, V> K keyForValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static <K, V> Builder<K, V> newHashMap() {
        return newMap(new HashMap<K, V>());
    }

    public static <K, V> Builder<K, V> newLinkedHashMap() {
        return newMap(new LinkedHashMap<K, V>());
    }

    public static <K, V> Builder<K, V> newMap(Map<K, V> store) {
        return new Builder<K, V>(store);
    }

    public static <K, V> Builder<K, V> newTreeMap() {
        return newMap(new TreeMap<K, V>());
    }

    public static <K extends Enum<K>, V> EnumMap<K, V> enumMap(Map<K, V> source, Class<K> enumType) {
        final EnumMap<K, V> result = new EnumMap<K, V>(enumType);
        result.putAll(source);
        return result;
    }

    /**
     * Follows a dotted key such as a.b.c through nested maps. It returns null if any step is not a
     * map, the final value is null, or that value is not assignable to clazz.
     */
    @GwtIncompatible
    public static <T> T getNestedValue(Map<String, Object> configPart, String key, Class<T> clazz) {
        Object result = configPart;
        final String[] split = key.split("\\.");
        for (String nestedKey : split) {
            if (result instanceof Map) {
                result = ((Map) result).get(nestedKey);
            } else {
                return null;
            }
        }
        if (result == null) {
            return null;
        }
        if (!clazz.isAssignableFrom(result.getClass())) {
            return null;
        }
        return (T) result;
    }

    /**
     * Each neighbour lookup returns the matching TreeMap entry's value, or defaultValue when no
     * such entry exists; a stored null value is returned as null.
     */
    public static <K, V> V floorValue(TreeMap<K, V> map, K key, V defaultValue) {
        final Map.Entry<K, V> entry = map.floorEntry(key);
        return entry != null ? entry.getValue() : defaultValue;
    }

    public static <K, V> V ceilingValue(TreeMap<K, V> map, K key, V defaultValue) {
        final Map.Entry<K, V> entry = map.ceilingEntry(key);
        return entry != null ? entry.getValue() : defaultValue;
    }

    public static <K, V> V lowerValue(TreeMap<K, V> map, K key, V defaultValue) {
        final Map.Entry<K, V> entry = map.lowerEntry(key);
        return entry != null ? entry.getValue() : defaultValue;
    }

    public static <K, V> V higherValue(TreeMap<K, V> map, K key, V defaultValue) {
        final Map.Entry<K, V> entry = map.higherEntry(key);
        return entry != null ? entry.getValue() : defaultValue;
    }

    /**
     * These overloads pass null as the default.
     */
    public static <K, V> V floorValue(TreeMap<K, V> map, K key) {
        return floorValue(map, key, null);
    }

    public static <K, V> V ceilingValue(TreeMap<K, V> map, K key) {
        return ceilingValue(map, key, null);
    }

    public static <K, V> V lowerValue(TreeMap<K, V> map, K key) {
        return lowerValue(map, key, null);
    }

    public static <K, V> V higherValue(TreeMap<K, V> map, K key) {
        return higherValue(map, key, null);
    }

    /**
     * Keeps the source iteration order and converts each number with floatValue.
     */
    public static <T> LinkedHashMap<T, Float> toFloats(Map<T, ? extends Number> database) {
        final LinkedHashMap<T, Float> result = new LinkedHashMap<T, Float>();
        for (Map.Entry<T, ? extends Number> entry : database.entrySet()) {
            result.put(entry.getKey(), entry.getValue().floatValue());
        }
        return result;
    }

    /**
     * Wraps the map given to newMap or created by the factory methods; put and putAll return this
     * for chaining.
     */
    public static class Builder<K, V> {

        private final Map<K, V> map;

        private Builder(Map<K, V> map) {
            this.map = map;
        }

        public Map<K, V> build() {
            return this.map;
        }

        public Builder<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Builder<K, V> putAll(Map<K, V> from) {
            map.putAll(from);
            return this;
        }

    }

}
