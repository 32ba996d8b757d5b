package net.quamefen.snake.fserializer.java;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;
import net.quamefen.snake.fserializer.SerializerException;
import net.quamefen.snake.fserializer.adapter.SerializerAdapter;
import net.quamefen.snake.fserializer.adapter.SerializerFieldInfo;
import net.quamefen.snake.protocol.ProtocolHelper;
import net.quamefen.snake.protocol.Version;

/**
 * Reads and writes one custom class by reflection: an enum as the two-byte index of its constant
 * among those of the protocol version, any other class as its fields, the superclass's first, each
 * class's sorted by name (the same order GwtSerializerGenerator writes). Fields and enum constants
 * that the version does not include (AddedSince, RemovedSince) are left out.
 */
@GwtIncompatible
@SuppressWarnings({"unchecked", "rawtypes"})
public class JavaCustomObjectAdapter implements SerializerAdapter<Object> {
    private final Class clazz;
    private final JavaCustomObjectAdapter parent;
    private final JavaCustomObjectField[] fields;
    private final Enum[] enumValues;
    private final int[] indexByOrdinal;
    private Constructor constructor;

    /**
     * With trackReferences no field is inlined, since an inlined value takes no reference id.
     * superClasses are the classes that other custom classes extend: a field of such a type may
     * hold a subclass, so it is written with its class id.
     */
    public JavaCustomObjectAdapter(Class clazz, boolean trackReferences, Set<Class> superClasses, Version version) {
        this.clazz = clazz;
        if (clazz.isEnum()) {
            this.parent = null;
            this.fields = JavaCustomObjectField.EMPTY_FIELDS;
            this.enumValues = (Enum[]) ProtocolHelper.enumValuesIncludedInVersion(version, clazz).toArray(new Enum[0]);
            this.indexByOrdinal = new int[clazz.getEnumConstants().length];
            Arrays.fill(indexByOrdinal, -1);
            for (int i = 0; i < enumValues.length; i++) {
                indexByOrdinal[enumValues[i].ordinal()] = i;
            }
        } else {
            Class superclass = clazz.getSuperclass();
            this.parent = superclass == Object.class ? null : new JavaCustomObjectAdapter(superclass, trackReferences, superClasses, version);
            List<JavaCustomObjectField> included = new ArrayList<JavaCustomObjectField>();
            for (JavaCustomObjectField field : JavaCustomObjectField.build(clazz, trackReferences, superClasses)) {
                if (ProtocolHelper.fieldIncludedInVersion(version, field.field)) {
                    included.add(field);
                }
            }
            this.fields = included.toArray(JavaCustomObjectField.EMPTY_FIELDS);
            this.enumValues = null;
            this.indexByOrdinal = null;
        }
    }

    public Class getClazz() {
        return clazz;
    }

    public JavaCustomObjectAdapter getParent() {
        return parent;
    }

    public JavaCustomObjectField[] getFields() {
        return fields;
    }

    public Enum[] getEnumValues() {
        return enumValues;
    }

    /**
     * This adapter and its parents, the topmost superclass first.
     */
    public List<JavaCustomObjectAdapter> getAdapterHierarchy() {
        List<JavaCustomObjectAdapter> hierarchy = new ArrayList<JavaCustomObjectAdapter>();
        for (JavaCustomObjectAdapter a = this; a != null; a = a.parent) {
            hierarchy.add(0, a);
        }
        return hierarchy;
    }

    @Override
    public Object instantiateArray(int len) {
        return java.lang.reflect.Array.newInstance(clazz, len);
    }

    @Override
    public Object read(FInputStream fis, SerializerFieldInfo info) {
        if (enumValues != null) {
            int index = fis.readShort() & 0xFFFF;
            if (index >= enumValues.length) {
                throw SerializerException.die("Ordinal " + index + " is out of enumValues: " + Arrays.toString(enumValues));
            }
            return enumValues[index];
        }
        try {
            if (constructor == null) {
                constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
            }
            Object instance = constructor.newInstance();
            // Registered before the fields, so a field that refers back to it resolves.
            fis.registerRef(instance);
            for (JavaCustomObjectAdapter adapter : getAdapterHierarchy()) {
                for (JavaCustomObjectField field : adapter.fields) {
                    field.readField(fis, instance);
                }
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void write(FOutputStream fos, Object value, SerializerFieldInfo info) {
        if (enumValues != null) {
            int index = indexByOrdinal[((Enum) value).ordinal()];
            if (index < 0 || index > 0xFFFF) {
                throw SerializerException.die("Enum value is out of supported range: " + value);
            }
            fos.writeShort((short) index);
            return;
        }
        try {
            for (JavaCustomObjectAdapter adapter : getAdapterHierarchy()) {
                for (JavaCustomObjectField field : adapter.fields) {
                    field.writeField(fos, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public String toString() {
        return "JavaCustomObjectAdapter{" + clazz.getName() + "}";
    }
}
