/*
 * Static helpers for java.util maps: a fluent Builder that fills a map the caller supplies or a
 * new one, lookups that fall back to a default or throw when a value is absent, lookups that step
 * down integer keys, a reverse lookup by value, TreeMap neighbour queries that give a default
 * instead of null, a reader for nested String-keyed maps, and copies into EnumMap or Float-valued
 * maps. The methods do not share state. Beyond recursion, the only calls between them are from the
 * Builder factories, which pass a fresh map to newMap, and from the two-argument TreeMap
 * overloads, which delegate with a null default.
 */
package net.garlelor.snake.common.util;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.garlelor.snake.common.GwtIncompatible;

public class Maps {

    private Maps() {}

    /**
     * Copies every entry of map into a new EnumMap for type and leaves the source unchanged;
     * EnumMap rejects a null key.
     */
    public static <K extends Enum<K>, V> EnumMap<K, V> enumMap(Map<K, V> map, Class<K> type) {
        EnumMap<K, V> newMap = new EnumMap<>(type);
        newMap.putAll(map);
        return newMap;
    }

    /**
     * Wraps realMap without copying it, so put and putAll on the Builder write straight into that
     * map.
     */
    public static <K, V> Builder<K, V> newMap(Map<K, V> realMap) {
        return new Builder<>(realMap);
    }

    public static <K, V> Builder<K, V> newHashMap() {
        return newMap(new HashMap<K, V>());
    }

    public static <K, V> Builder<K, V> newLinkedHashMap() {
        return newMap(new LinkedHashMap<K, V>());
    }

    public static <K, V> Builder<K, V> newTreeMap() {
        return newMap(new TreeMap<K, V>());
    }

    /**
     * A key mapped to null is treated like a missing key, so or is returned in both cases.
     */
    public static <K, V> V getOr(Map<K, V> map, K key, V or) {
        V value = map.get(key);
        return value == null ? or : value;
    }

    /**
     * Unlike getOr, this tests presence with containsKey, so a key already mapped to null returns
     * null and keeps that mapping instead of taking put.
     */
    public static <K, V> V getOrPut(Map<K, V> map, K key, V put) {
        if(map.containsKey(key)) {
            return map.get(key);
        } else {
            map.put(key, put);
            return put;
        }
    }

    /**
     * Steps down from index until it finds a non-null value, and returns 0 once index reaches 0 or
     * the map is null. For {1:5, 3:7}, index 5 misses keys 5 and 4 and returns 7, and index 2
     * returns 5. Each step is a recursive call, so the stack depth equals the number of keys
     * skipped.
     */
    public static Integer getSafeInteger(Map<Integer, Integer> map, int index) {
        if(index <= 0 || map == null) {
            return 0;
        } else {
            Integer value = map.get(index);
            return value != null ? value : getSafeInteger(map, index - 1);
        }
    }

    /**
     * Uses the same downward search as getSafeInteger but ends in an immutable empty list instead
     * of 0.
     */
    public static <T> List<T> getSafeList(Map<Integer, List<T>> arrayListMap, int index) {
        if(index <= 0 || arrayListMap == null) {
            return Collections.emptyList();
        } else {
            List<T> value = arrayListMap.get(index);
            return value != null ? value : getSafeList(arrayListMap, index - 1);
        }
    }

    /**
     * Throws when the key is absent or mapped to null, and the message shows the map's current key
     * set.
     */
    public static <K, V> V getOrDie(Map<K, V> map, K key) {
        V value = map.get(key);
        if(value == null) {
            throw new RuntimeException("No key " + key + " in " + map.keySet());
        } else {
            return value;
        }
    }

    /**
     * Scans linearly and returns the key of the first matching entry in the map's iteration order,
     * comparing with equals and matching null to null. A null result cannot be told apart from a
     * matching null key.
     */
    public static <K, V> K keyForValue(Map<K, V> map, V value) {
        for(Map.Entry<K, V> entry : map.entrySet()) {
            if(entry.getValue() == null ? value == null : entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static class Builder<K, V> {

        private final Map<K, V> map;

        private Builder(Map<K, V> map) {
            this.map = map;
        }

        public Builder<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Builder<K, V> putAll(Map<K, V> map2) {
            map.putAll(map2);
            return this;
        }

        /**
         * Returns the wrapped map itself, so later put calls on this Builder still change it.
         */
        public Map<K, V> build() {
            return map;
        }
    }

    /**
     * Returns the value of the greatest key at or below key, or def when no such key exists. The
     * ceiling, higher and lower variants differ only in which TreeMap lookup they use.
     */
    public static <K, V> V floorValue(TreeMap<K, V> map, K key, V def) {
        Map.Entry<K, V> e = map.floorEntry(key);
        return e != null ? e.getValue() : def;
    }

    public static <K, V> V ceilingValue(TreeMap<K, V> map, K key, V def) {
        Map.Entry<K, V> e = map.ceilingEntry(key);
        return e != null ? e.getValue() : def;
    }

    public static <K, V> V higherValue(TreeMap<K, V> map, K key, V def) {
        Map.Entry<K, V> e = map.higherEntry(key);
        return e != null ? e.getValue() : def;
    }

    public static <K, V> V lowerValue(TreeMap<K, V> map, K key, V def) {
        Map.Entry<K, V> e = map.lowerEntry(key);
        return e != null ? e.getValue() : def;
    }

    /**
     * With null as the default, a missing neighbour and a neighbour mapped to null both give null.
     */
    public static <K, V> V floorValue(TreeMap<K, V> map, K key) {
        return floorValue(map, key, null);
    }

    public static <K, V> V ceilingValue(TreeMap<K, V> map, K key) {
        return ceilingValue(map, key, null);
    }

    public static <K, V> V higherValue(TreeMap<K, V> map, K key) {
        return higherValue(map, key, null);
    }

    public static <K, V> V lowerValue(TreeMap<K, V> map, K key) {
        return lowerValue(map, key, null);
    }

    /**
     * Получить значение из вложенных мап, 'dot separated keys'
     */
    @GwtIncompatible
    @SuppressWarnings("unchecked")
    public static <T> T getNestedValue(Map<String, Object> map, String dotSeparatedKeys, Class<T> expectedType) {
        // Walks one map level per segment: for "a.b.c" it reads map.get("a"), then that value's
        // "b", then its "c", and stops with null as soon as a level is missing or is not a Map.
        String[] keys = dotSeparatedKeys.split("\\.");
        Object value = map;
        for(String key : keys) {
            value = value instanceof Map ? ((Map<String, Object>)value).get(key) : null;
            if(value == null) {
                break;
            }
        }
        // The value found is kept only if its runtime class is assignable to expectedType;
        // otherwise the result is null, so a type mismatch looks the same as a missing path.
        if(value != null) {
            value = expectedType.isAssignableFrom(value.getClass()) ? value : null;
        }
        return (T)value;
    }

    /**
     * Copies into a LinkedHashMap, so the source's iteration order is kept; each Number is
     * narrowed with floatValue, and a null value fails at that call.
     */
    public static <T> LinkedHashMap<T, Float> toFloats(Map<T, ? extends Number> map) {
        LinkedHashMap<T, Float> result = new LinkedHashMap<>();
        for(Map.Entry<T, ? extends Number> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue().floatValue());
        }
        return result;
    }
}
