/*
 * Holds the class-id registry and the adapter lookup used by both writing and reading, plus the
 * wire constants that FOutputStream emits. The constructor copies the config's adapter map into
 * three tables: id to main class, class to id, and class to adapter. The last two cover the main
 * class and any additional classes. Subclasses supply the concrete serialize and deserialize
 * methods. The static helpers translate between primitive array types and their small ids.
 */
package net.quamefen.snake.fserializer;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import net.quamefen.snake.fserializer.adapter.SerializerAdapter;

public abstract class Serializer<T> {
    // first 4 ids are reserved for control codes
    public static final int NULL = 0;
    public static final int REF = 1;
    public static final int ARRAY_OBJECT = 2;
    public static final int ARRAY_PRIMITIVE = 3;

    /**
     * Codes for the element type written after ARRAY_PRIMITIVE. They form a separate range from
     * class ids, so 1 here means byte, not REF.
     */
    public static final int ARRAY_PRIMITIVE_BYTE = 1;
    public static final int ARRAY_PRIMITIVE_SHORT = 2;
    public static final int ARRAY_PRIMITIVE_INT = 3;
    public static final int ARRAY_PRIMITIVE_LONG = 4;
    public static final int ARRAY_PRIMITIVE_FLOAT = 5;
    public static final int ARRAY_PRIMITIVE_DOUBLE = 6;
    public static final int ARRAY_PRIMITIVE_BOOLEAN = 7;
    public static final int ARRAY_PRIMITIVE_CHAR = 8;

    // maxCount of bytes for ids 0..254 -> 1 byte; 255..509 -> 2 bytes etc.
    public static final int ID_MAX_BYTES_COUNT = 4;
    /**
     * Equals the number of control codes 0..3, so it is the first value after them.
     */
    public static final int ID_FIRST_INDEX = 4;
    /**
     * This is 1020, the largest number writeUVarIntSum255 can fit in four bytes, as four 255
     * bytes.
     */
    public static final int ID_MAX_VALUE = ID_MAX_BYTES_COUNT * 255;

    /**
     * This is 536870911, the top of the range writeUVarInt29 accepts: three 7-bit groups plus one
     * 8-bit byte.
     */
    public final static int UVARINT29_MAXVALUE = (1 << 29) - 1;

    /**
     * Only primitive component types are handled; any other type, object classes included, throws.
     */
    public static Class getArrayClassByComponentType(Type componentType) {
        if (componentType == boolean.class) {
            return boolean[].class;
        } else if (componentType == byte.class) {
            return byte[].class;
        } else if (componentType == short.class) {
            return short[].class;
        } else if (componentType == int.class) {
            return int[].class;
        } else if (componentType == long.class) {
            return long[].class;
        } else if (componentType == float.class) {
            return float[].class;
        } else if (componentType == double.class) {
            return double[].class;
        } else if (componentType == char.class) {
            return char[].class;
        }
        throw SerializerException.die("unsupported array component type: " + componentType);
    }

    /**
     * Inverse of getArrayPrimitiveTypeId for ids 1 to 8; any other id throws.
     */
    public static Class getArrayPrimitiveType(int id) {
        switch (id) {
            case 1:
                return byte.class;
            case 2:
                return short.class;
            case 3:
                return int.class;
            case 4:
                return long.class;
            case 5:
                return float.class;
            case 6:
                return double.class;
            case 7:
                return boolean.class;
            case 8:
                return char.class;
            default:
                throw SerializerException.shouldNeverReachHere("Wrong id: " + id);
        }
    }

    /**
     * Returns -1 for non-primitive classes, which FOutputStream treats as an object array.
     */
    public static byte getArrayPrimitiveTypeId(Class clazz) {
        if (clazz == boolean.class) {
            return ARRAY_PRIMITIVE_BOOLEAN;
        } else if (clazz == byte.class) {
            return ARRAY_PRIMITIVE_BYTE;
        } else if (clazz == short.class) {
            return ARRAY_PRIMITIVE_SHORT;
        } else if (clazz == int.class) {
            return ARRAY_PRIMITIVE_INT;
        } else if (clazz == long.class) {
            return ARRAY_PRIMITIVE_LONG;
        } else if (clazz == float.class) {
            return ARRAY_PRIMITIVE_FLOAT;
        } else if (clazz == double.class) {
            return ARRAY_PRIMITIVE_DOUBLE;
        } else if (clazz == char.class) {
            return ARRAY_PRIMITIVE_CHAR;
        }
        return -1;
    }

    /**
     * Only main classes appear here, so an id read back resolves to the main class even when an
     * additional class was written under it.
     */
    private final Map<Integer, Class> id2classIndex = new LinkedHashMap<Integer, Class>();
    /**
     * Main and additional classes both map to the shared id. If a class is listed twice in the
     * config, the later entry replaces the earlier one.
     */
    private final Map<Class, Integer> class2idIndex = new LinkedHashMap<Class, Integer>();
    private final Map<Class, SerializerAdapter> classAdapters = new LinkedHashMap<Class, SerializerAdapter>();

    private final SerializerConfig config;

    public Serializer(SerializerConfig config) {
        this.config = config;

        // populate adapter maps
        for (Map.Entry<Integer, SerializerConfig.AdapterConfig> entry : config.adapterMap.entrySet()) {
            final Integer classId = entry.getKey();
            final SerializerConfig.AdapterConfig adapterConfig = entry.getValue();

            id2classIndex.put(classId, adapterConfig.mainClazz);
            class2idIndex.put(adapterConfig.mainClazz, classId);
            classAdapters.put(adapterConfig.mainClazz, adapterConfig.adapter);

            for (Class clazz : adapterConfig.additionalClasses) {
                class2idIndex.put(clazz, classId);
                classAdapters.put(clazz, adapterConfig.adapter);
            }
        }
    }

    public SerializerAdapter getAdapter(Class clazz) {
        SerializerAdapter adapter = classAdapters.get(clazz);
        if (adapter == null) {
            throw SerializerException.die("unknown class: " + clazz);
        }
        return adapter;
    }

    public Class getClassById(int id) {
        Class clazz = id2classIndex.get(id);
        if (clazz == null) {
            throw SerializerException.die("unknown classId: " + id);
        }
        return clazz;
    }

    public int getClassId(Class clazz) {
        Integer classId = class2idIndex.get(clazz);
        if (classId == null) {
            throw SerializerException.die("unknown class: " + clazz);
        }
        return classId;
    }

    public SerializerConfig getConfig() {
        return config;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter later lookups.
     */
    public Map<Integer, Class> getId2classIndex() {
        return id2classIndex;
    }

    /**
     * Returns the value stored in the config. SerializerConfigBuilder fills it with an unsigned
     * 32-bit hash of ids, class names, fields and enum constants.
     */
    public long getProtocolVersion() {
        return config.protocolVersionUInt;
    }

    /**
     * Primitive component types get a plain Java array, and for any other type the registered
     * adapter creates it. An unregistered component class therefore throws, and a negative length
     * throws NegativeArraySizeException on the primitive paths.
     */
    public Object instantiateArray(Class componentType, int length) {
        Object array;
        if (componentType == boolean.class) {
            array = new boolean[length];
        } else if (componentType == byte.class) {
            array = new byte[length];
        } else if (componentType == char.class) {
            array = new char[length];
        } else if (componentType == short.class) {
            array = new short[length];
        } else if (componentType == int.class) {
            array = new int[length];
        } else if (componentType == float.class) {
            array = new float[length];
        } else if (componentType == long.class) {
            array = new long[length];
        } else if (componentType == double.class) {
            array = new double[length];
        } else {
            array = getAdapter(componentType).instantiateArray(length);
        }
        return array;
    }

    public abstract Object deserialize(T binary);

    public abstract FInputStream deserializeBinary(BinaryData binaryData);

    public abstract T serialize(Object data);

    public abstract BinaryData serializeBinary(Object data);
}
