/*
 * Collects custom classes filtered by a protocol Version. build then wraps each class in a
 * JavaCustomObjectAdapter and produces a SerializerConfig with the class-id map and a 32-bit
 * protocol version hash. The version is set only through the constructor and filters classes at
 * registration time. trackReferences is read only when build runs, so it must be set before build.
 * Each build call creates new adapters from the current set.
 */
package net.quamefen.snake.fserializer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.adapter.SerializerAdapter;
import net.quamefen.snake.fserializer.java.JavaCustomObjectAdapter;
import net.quamefen.snake.fserializer.java.JavaCustomObjectField;
import net.quamefen.snake.protocol.ProtocolHelper;
import net.quamefen.snake.protocol.Version;

@GwtIncompatible
public class SerializerConfigBuilder {

    private final String name;
    private boolean trackReferences = true;
    /**
     * A set, so registering a class twice has no effect.
     */
    private final Set<Class> customClasses = new HashSet<Class>();

    /**
     * Classes, fields and enum constants that the version does not include are left out.
     */
    private Version version = Version.getLast();

    public SerializerConfigBuilder(String name) {
        this.name = name;
    }

    /**
     * Uses the version's name as the config name; the version field is set right after, before any
     * class can be registered.
     */
    public SerializerConfigBuilder(Version version) {
        this(version.name());
        this.version = version;
    }

    /**
     * Folds values into a 31-multiplier hash: trackReferences, then for each map entry in order
     * its class id and the simple names of its main and additional classes. Custom object adapters
     * also add the field names, field type names and enum constant names of the adapter and each
     * parent. Long overflow wraps, and the mask keeps the low 32 bits, giving 0..4294967295.
     * Because simple names are used, same-named classes in different packages contribute the same
     * value.
     */
    private static long computeProtocolVersion(LinkedHashMap<Integer, SerializerConfig.AdapterConfig> adapterMap, boolean trackReferences) {
        long hashCode64 = 0;
        // With tracking on the hash starts at 1; with it off it starts at 0.
        hashCode64 = hashCode64 * 31 + (trackReferences ? 1 : 0);
        for (Map.Entry<Integer, SerializerConfig.AdapterConfig> entry : adapterMap.entrySet()) {
            Integer classId = entry.getKey();
            SerializerConfig.AdapterConfig adapterConfig = entry.getValue();
            hashCode64 = hashCode64 * 31 + classId.intValue();
            hashCode64 = hashCode64 * 31;
            hashCode64 += adapterConfig.mainClazz.getSimpleName().hashCode();

            for (Class aClass : adapterConfig.additionalClasses) {
                hashCode64 = hashCode64 * 31 + aClass.getSimpleName().hashCode();
            }

            SerializerAdapter serializerAdapter = adapterConfig.adapter;
            if (serializerAdapter instanceof JavaCustomObjectAdapter) {
                JavaCustomObjectAdapter javaObjectsAdapter = (JavaCustomObjectAdapter) serializerAdapter;
                // Walks getParent until it returns null, so the fields and enum constants of each
                // parent adapter count too.
                while (javaObjectsAdapter != null) {
                    for (JavaCustomObjectField fieldParser : javaObjectsAdapter.getFields()) {
                        hashCode64 = hashCode64 * 31 + fieldParser.getName().hashCode();
                        hashCode64 = hashCode64 * 31 + fieldParser.getType().getSimpleName().hashCode();
                    }

                    Enum[] enumValues = javaObjectsAdapter.getEnumValues();
                    if (enumValues != null) {
                        for (Enum value : enumValues) {
                            hashCode64 = hashCode64 * 31 + value.name().hashCode();
                        }
                    }

                    javaObjectsAdapter = javaObjectsAdapter.getParent();
                }
            }
        }

        return hashCode64 & 0xffffffffL;
    }

    public SerializerConfig build() {
        // Collects each superclass of each custom class, up to and including Object, and hands the
        // set to every adapter created below.
        Set<Class> allSuperClasses = new HashSet<Class>();
        for (Class clazz : customClasses) {
            do {
                clazz = clazz.getSuperclass();
                allSuperClasses.add(clazz);
            } while (clazz != Object.class);
        }

        ArrayList<SerializerConfig.AdapterConfig> adapters = new ArrayList<SerializerConfig.AdapterConfig>(customClasses.size());
        for (Class clazz : customClasses) {
            adapters.add(new SerializerConfig.AdapterConfig(clazz, new JavaCustomObjectAdapter(clazz, trackReferences, allSuperClasses, version)));
        }

        // Class ids are assigned by SerializerConfig.buildAdapterMap, and the hash below depends
        // on the order of the map it returns.
        LinkedHashMap<Integer, SerializerConfig.AdapterConfig> adapterMap = SerializerConfig.buildAdapterMap(adapters);
        long protocolVersion = computeProtocolVersion(adapterMap, trackReferences);
        return new SerializerConfig(name, adapterMap, protocolVersion, trackReferences);
    }

    public String getName() {
        return name;
    }

    public SerializerConfigBuilder registerCustomClass(Class clazz) {
        // Classes that ProtocolHelper reports as outside the version are dropped without any
        // error.
        if (ProtocolHelper.classIncludedInVersion(version, clazz)) customClasses.add(clazz);
        return this;
    }

    public SerializerConfigBuilder registerCustomClasses(Class... classArray) {
        for (Class clazz : classArray) {
            registerCustomClass(clazz);
        }
        return this;
    }

    public SerializerConfigBuilder trackReferences(boolean trackReferences) {
        this.trackReferences = trackReferences;
        return this;
    }
}
