/*
 * Adapts HashMap, LinkedHashMap and TreeMap to the stream. Read takes the entry count, builds an
 * empty map from the chosen constant and lets the stream fill it, while write hands the whole map
 * over. Unlike the collection adapters, these pass the full field info on, so both the inline key
 * type and the inline component type reach the stream.
 */
package net.quamefen.snake.fserializer.adapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public abstract class MapAdapter implements SerializerAdapter<Map<Object, Object>> {
    public static final MapAdapter HASH_MAP = new MapAdapter() {
        @Override
        public Map<Object, Object> instantiate(int capacity) {
            return new HashMap<>(capacity);
        }

        @Override
        public Object instantiateArray(int len) {
            return new HashMap[len];
        }
    };

    public static final MapAdapter LINKED_MAP = new MapAdapter() {
        @Override
        public Map<Object, Object> instantiate(int capacity) {
            return new LinkedHashMap<>(capacity);
        }

        @Override
        public Object instantiateArray(int len) {
            return new LinkedHashMap[len];
        }
    };

    public static final MapAdapter TREE_MAP = new MapAdapter() {
        @Override
        public Map<Object, Object> instantiate(int capacity) {
            // Keys are ordered naturally, so they must be mutually Comparable, and the capacity
            // hint is ignored.
            return new TreeMap<>();
        }

        @Override
        public Object instantiateArray(int len) {
            return new TreeMap[len];
        }
    };

    @Override
    public Map<Object, Object> read(FInputStream fis, SerializerFieldInfo info) {
        int length = fis.readLength();
        // Capacity 0 is passed whatever the length, so the map grows as entries are added.
        Map<Object, Object> map = instantiate(0);
        // info must be non-null here; use SerializerFieldInfo.EMPTY when no inline types apply.
        fis.readMap(map, length, info);
        return map;
    }

    @Override
    public void write(FOutputStream fos, Map<Object, Object> value, SerializerFieldInfo info) {
        fos.writeMap(value, info);
    }

    public abstract Map<Object, Object> instantiate(int capacity);
}
