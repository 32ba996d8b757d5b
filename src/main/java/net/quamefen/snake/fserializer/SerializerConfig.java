/*
 * Assigns class ids and bundles them with a name, protocol version and tracking flag for
 * Serializer, which reads adapterMap to build its class, id and adapter lookups. buildAdapterMap
 * sorts the custom AdapterConfigs by simple class name, puts them after the fixed list from
 * registerStandardClassesJava, and numbers the combined list from Serializer.ID_FIRST_INDEX
 * upward. The writer and the reader get matching ids only if both build the same lists in the same
 * order. Each AdapterConfig groups a main class and any extra classes under one id and one
 * adapter.
 */
package net.quamefen.snake.fserializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.quamefen.snake.fserializer.adapter.BooleanAdapter;
import net.quamefen.snake.fserializer.adapter.ByteAdapter;
import net.quamefen.snake.fserializer.adapter.CharAdapter;
import net.quamefen.snake.fserializer.adapter.CollectionAdapter;
import net.quamefen.snake.fserializer.adapter.DoubleAdapter;
import net.quamefen.snake.fserializer.adapter.EmptyListAdapter;
import net.quamefen.snake.fserializer.adapter.EmptyMapAdapter;
import net.quamefen.snake.fserializer.adapter.EmptySetAdapter;
import net.quamefen.snake.fserializer.adapter.FloatAdapter;
import net.quamefen.snake.fserializer.adapter.IntegerAdapter;
import net.quamefen.snake.fserializer.adapter.LongAdapter;
import net.quamefen.snake.fserializer.adapter.MapAdapter;
import net.quamefen.snake.fserializer.adapter.RootObjectAdapter;
import net.quamefen.snake.fserializer.adapter.SerializerAdapter;
import net.quamefen.snake.fserializer.adapter.ShortAdapter;
import net.quamefen.snake.fserializer.adapter.StringAdapter;

/**
 * Immutable result of configuration: the id-to-adapter map, the protocol version and the
 * reference-tracking flag.
 */
public class SerializerConfig {

    /**
     * Returns a LinkedHashMap, so iterating it visits ids in ascending order; Serializer's
     * constructor and the builder's version hash both walk it in that order. Example: custom
     * classes named B and A sort to A then B, and get ids 26 and 27.
     */
    public static LinkedHashMap<Integer, AdapterConfig> buildAdapterMap(List<AdapterConfig> adapterConfigList) {
        // order of classes is important for config ids
        // because of it we must sort it before register
        Collections.sort(adapterConfigList, new Comparator<AdapterConfig>() {
            @Override
            public int compare(AdapterConfig o1, AdapterConfig o2) {
                // Collections.sort is stable, so classes that share a simple name keep their input
                // order. This sorts the caller's list in place.
                return o1.mainClazz.getSimpleName().compareTo(o2.mainClazz.getSimpleName());
            }
        });

        // A fresh list is built, so the standard entries are placed before the sorted custom
        // entries without changing the caller's list further.
        ArrayList<AdapterConfig> tempList = new ArrayList<AdapterConfig>();
        // Standard classes come first, so their ids do not change when custom classes are added.
        // The 22 standard entries take ids 4..25, and custom classes start at 26.
        registerStandardClassesJava(tempList);
        tempList.addAll(adapterConfigList);

        LinkedHashMap<Integer, AdapterConfig> adapterMap = new LinkedHashMap<Integer, AdapterConfig>();

        // Ids are consecutive with no gaps, so an entry's id depends on how many entries come
        // before it.
        int counter = Serializer.ID_FIRST_INDEX;
        for (AdapterConfig adapterConfig : tempList) {
            // Example: the 1018th entry gets id 1021, fails the check below, and the whole build
            // throws.
            int classId = counter++;
            // The limit of 1020 leaves room for 995 custom classes.
            if (classId > Serializer.ID_MAX_VALUE) {
                throw SerializerException.die("Protocol supports only " + Serializer.ID_MAX_VALUE + " classes");
            }
            adapterMap.put(classId, adapterConfig);
        }
        return adapterMap;
    }

    /**
     * With no varargs, classes is an empty array, so the loops over additionalClasses add nothing
     * for this entry.
     */
    private static void registerClassAdapter(List<AdapterConfig> list, Class clazz, SerializerAdapter adapter, Class... classes) {
        list.add(new AdapterConfig(clazz, adapter, classes));
    }

    /**
     * This order fixes the standard ids. Inserting or reordering an entry shifts every later id
     * and changes the protocol version.
     */
    public static void registerStandardClassesJava(List<AdapterConfig> list) {
        // Object is the first entry, so it always takes id 4.
        registerClassAdapter(list, Object.class, RootObjectAdapter.INSTANCE);

        // primitive types
        registerClassAdapter(list, Boolean.class, BooleanAdapter.INSTANCE);
        registerClassAdapter(list, Byte.class, ByteAdapter.INSTANCE);
        registerClassAdapter(list, Short.class, ShortAdapter.INSTANCE);
        registerClassAdapter(list, Character.class, CharAdapter.INSTANCE);
        registerClassAdapter(list, Integer.class, IntegerAdapter.INSTANCE);
        registerClassAdapter(list, Long.class, LongAdapter.INSTANCE);
        registerClassAdapter(list, Float.class, FloatAdapter.INSTANCE);
        registerClassAdapter(list, Double.class, DoubleAdapter.INSTANCE);
        registerClassAdapter(list, String.class, StringAdapter.INSTANCE);

        // List
        registerClassAdapter(list, Collection.class, CollectionAdapter.ARRAY_LIST, // default impl
                List.class, ArrayList.class,
                Arrays.asList().getClass(),
                Collections.unmodifiableList(new ArrayList<Object>()).getClass(),
                Collections.singletonList(null).getClass());
        // Serializer matches the exact class, so a LinkedList is found under this entry and not
        // under the Collection group, and it gets its own id and adapter.
        registerClassAdapter(list, LinkedList.class, CollectionAdapter.LINKED_LIST);
        // The runtime class of the empty list is taken with getClass, because lookups need the
        // exact implementation class and not the List interface.
        registerClassAdapter(list, Collections.emptyList().getClass(), EmptyListAdapter.INSTANCE);

        // Set
        registerClassAdapter(list, Set.class, CollectionAdapter.LINKED_HASH_SET, // default impl
                LinkedHashSet.class,
                Collections.unmodifiableSet(new HashSet<Object>()).getClass(),
                Collections.singleton(null).getClass());
        // HashSet gets its own entry, so it is kept apart from LinkedHashSet, which shares the Set
        // group's id.
        registerClassAdapter(list, HashSet.class, CollectionAdapter.HASH_SET);
        registerClassAdapter(list, TreeSet.class, CollectionAdapter.TREE_SET);
        registerClassAdapter(list, Collections.emptySet().getClass(), EmptySetAdapter.INSTANCE);

        // Map
        registerClassAdapter(list, Map.class, MapAdapter.LINKED_MAP, // default impl
                LinkedHashMap.class,
                Collections.unmodifiableMap(new HashMap<Object, Object>()).getClass(),
                Collections.singletonMap(null, null).getClass());
        // HashMap is kept apart from the Map group in the same way, with its own id and adapter.
        registerClassAdapter(list, HashMap.class, MapAdapter.HASH_MAP);
        registerClassAdapter(list, TreeMap.class, MapAdapter.TREE_MAP);
        registerClassAdapter(list, Collections.emptyMap().getClass(), EmptyMapAdapter.INSTANCE);

        // As the 22nd standard entry, PriorityQueue takes id 25.
        registerClassAdapter(list, PriorityQueue.class, CollectionAdapter.PRIORITY_QUEUE);
    }

    /**
     * An unsigned 32-bit value held in a long.
     */
    public final long protocolVersionUInt;
    /**
     * Keys are class ids; Serializer maps each key back to the entry's mainClazz only.
     */
    public final Map<Integer, AdapterConfig> adapterMap;
    public final String name;
    /**
     * When false, the output stream keeps no reference map and never writes REF. The builder
     * hashes the same flag into the protocol version.
     */
    public final boolean trackReferences;

    /**
     * The map is stored as passed, by reference.
     */
    public SerializerConfig(String name, Map<Integer, AdapterConfig> adapterMap, long protocolVersionUInt, boolean trackReferences) {
        this.name = name;
        this.adapterMap = adapterMap;
        this.protocolVersionUInt = protocolVersionUInt;
        this.trackReferences = trackReferences;
    }

    @Override
    public String toString() {
        // Only the version and the number of entries are printed; the name and the tracking flag
        // are left out.
        return "SerializerConfig{"
                + "protocolVersion=" + protocolVersionUInt
                + ", adapterMap=" + adapterMap.size()
                + '}';
    }

    /**
     * One class id: mainClazz plus additionalClasses, all handled by the same adapter.
     */
    public static class AdapterConfig {
        public final Class mainClazz;
        public final Class[] additionalClasses;
        public final SerializerAdapter adapter;

        /**
         * additionalClasses is stored as passed; Serializer gives each of these classes
         * mainClazz's id and this adapter.
         */
        public AdapterConfig(Class mainClazz, SerializerAdapter adapter, Class... additionalClasses) {
            this.mainClazz = mainClazz;
            this.additionalClasses = additionalClasses;
            this.adapter = adapter;
        }

        @Override
        public String toString() {
            return "AdapterConfig{"
                    + "mainClazz=" + mainClazz
                    + ", additionalClasses=" + Arrays.toString(additionalClasses)
                    + ", adapter=" + adapter.getClass()
                    + '}';
        }
    }
}
