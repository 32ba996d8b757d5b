/*
 * Describes one serialized field of a custom class: how to get and set it by reflection, whether
 * its value is written inline as its declared class or with a class id, and which element and
 * map-key classes are known ahead. build collects a class's own non-static, non-transient fields
 * in name order, and JavaCustomObjectAdapter walks them in that order to read and write an
 * instance. readField and writeField move a value between the field and the stream, primitives
 * through fixed typed calls and everything else through readObject, readArray or writeObject.
 * getJsniReadStatement and getJsniWriteStatement build the JSNI call text that does the same steps
 * for the browser build.
 */
package net.quamefen.snake.fserializer.java;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;
import net.quamefen.snake.fserializer.Serializer;
import net.quamefen.snake.fserializer.SerializerException;
import net.quamefen.snake.fserializer.adapter.SerializerFieldInfo;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

/**
 * Object Field meta information
 *
 */
@GwtIncompatible
public class JavaCustomObjectField {
    public static final JavaCustomObjectField[] EMPTY_FIELDS = new JavaCustomObjectField[0];

    /**
     * Takes only the fields declared by topClazz itself; superclass fields come from the parent
     * adapter. disableInline is the caller's trackReferences, and collectionInterfaceClasses are
     * the classes that other custom classes extend.
     */
    public static JavaCustomObjectField[] build(final Class<?> topClazz, final boolean disableInline, final Set<Class> collectionInterfaceClasses) {
        final List<JavaCustomObjectField> objectFields = new ArrayList<JavaCustomObjectField>();
        for (final Field field : topClazz.getDeclaredFields()) {
            final int mod = field.getModifiers();
            // Static and transient fields are never written, so adding or removing one leaves the
            // stream layout unchanged.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                continue;
            }
            // Needed so that private and final fields can be read and set through reflection.
            field.setAccessible(true);
            final JavaCustomObjectField objectField = new JavaCustomObjectField(field, disableInline, collectionInterfaceClasses);
            objectFields.add(objectField);
        }
        final JavaCustomObjectField[] fields = objectFields.toArray(new JavaCustomObjectField[objectFields.size()]);
        // getDeclaredFields guarantees no order, so sorting fixes one that reader and writer
        // share; for example "y", "alpha", "x" become "alpha", "x", "y", and since String
        // comparison goes by char code, "Zed" sorts before "alpha".
        Arrays.sort(fields, NAME_COMPARATOR);
        return fields;
    }

    public static final Comparator<JavaCustomObjectField> NAME_COMPARATOR = new Comparator<JavaCustomObjectField>() {
        @Override
        public int compare(final JavaCustomObjectField o1, final JavaCustomObjectField o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * True for array, Collection and Map fields, false for every other type.
     */
    public final boolean objectSequence;
    public final Field field;
    public final SerializerFieldInfo fieldInfo;
    /**
     * The field's declared class when the value can be written with no class id, otherwise null.
     */
    public final Class inlineSelf;

    public JavaCustomObjectField(final Field field, final boolean disableInline, final Set<Class> collectionInterfaceClasses) {
        this.field = field;
        // Only the presence of the annotation on the declaring class counts; its attribute values
        // are ignored here.
        final boolean nullableAll = field.getDeclaringClass().getAnnotation(SerializerNullable.class) != null;
        final SerializerNullable ann = field.getAnnotation(SerializerNullable.class);
        // self defaults to true, so a bare @SerializerNullable makes the field itself nullable but
        // not its elements or keys.
        final boolean nullableElement = ann != null && ann.self();
        final boolean nullableComponent = ann != null && ann.component();
        final boolean nullableMapKey = ann != null && ann.mapKey();

        // Inlining is off for every field when references are tracked or the whole class is
        // nullable.
        final boolean inline = !disableInline && !nullableAll;

        // Example: an unannotated String field gets inlineSelf String.class, since String is
        // final; with @SerializerNullable, or with a type that another custom class extends, it
        // gets null and is written with its class id.
        this.inlineSelf = inline && !nullableElement && isConcrete(getType(), collectionInterfaceClasses) ? getType() : null;

        final Class componentClass;
        final Class mapKeyClass;
        // A primitive component is inlined whenever inlining is on, even when component is set,
        // since a primitive element cannot be null.
        if (getType().isArray()) {
            this.objectSequence = true;
            mapKeyClass = null;
            // array
            componentClass = inline && (getType().getComponentType().isPrimitive() ||
                !nullableComponent && isConcrete(getType().getComponentType(), collectionInterfaceClasses)) ? getType().getComponentType() : null;
        } else if (Collection.class.isAssignableFrom(getType())) {
            // collection
            this.objectSequence = true;
            mapKeyClass = null;

            // Only the first type argument matters for a collection; for List<String> the
            // component class is String.class.
            final List<Class> generics = getGenerics(field.getGenericType());
            // A raw collection gives no generics, and an element type that is a type variable or
            // wildcard gives a null entry, so no component class is set.
            componentClass = inline && !nullableComponent && !generics.isEmpty() && isConcrete(generics.get(0), collectionInterfaceClasses) ? generics.get(0) : null;
        } else if (Map.class.isAssignableFrom(getType())) {
            // map
            this.objectSequence = true;

            // For a map, index 0 is the key type and index 1 the value type; Map<String, Integer>
            // gives mapKeyClass String and componentClass Integer, both final.
            final List<Class> generics = getGenerics(field.getGenericType());
            componentClass = inline && !nullableComponent && generics.size() > 1 && isConcrete(generics.get(1), collectionInterfaceClasses) ? generics.get(1) : null;
            mapKeyClass = inline && !nullableMapKey && generics.size() > 0 && isConcrete(generics.get(0), collectionInterfaceClasses) ? generics.get(0) : null;
        } else {
            // default
            this.objectSequence = false;
            componentClass = null;
            mapKeyClass = null;
        }

        // A null component or map-key class means each element or key is written with its own
        // class id.
        this.fieldInfo = new SerializerFieldInfo(componentClass, mapKeyClass);
    }

    /**
     * Returns the class of each type argument. Nested generics are reduced to their raw class, and
     * generic arrays to an array class. Type variables and wildcards are kept as null placeholders
     * so that each entry stays at the index of its type argument.
     */
    private static List<Class> getGenerics(final Type type) {
        final List<Class> result = new ArrayList<Class>();
        // A type that is not parameterized, such as a raw List, yields an empty list.
        if (type instanceof ParameterizedType) {
            for (final Type t : ((ParameterizedType)type).getActualTypeArguments()) {
                if (t instanceof Class) {
                    result.add((Class) t);
                } else if (t instanceof ParameterizedType) {
                    // E.g. for List<List<T>>
                    final Type type1 = ((ParameterizedType) t).getRawType();
                    if (type1 instanceof Class) {
                        result.add((Class) type1);
                    }
                } else if (t instanceof GenericArrayType) {
                    // E.g. for List<K[]>
                    result.add(Serializer.getArrayClassByComponentType(((GenericArrayType) t).getGenericComponentType()));
                } else {
                    result.add(null);
                }
            }
        }
        return result;
    }

    /**
     * True when the declared class alone tells what the stream holds, so no class id is needed;
     * Object never qualifies, and a null from getGenerics fails here.
     */
    private static boolean isConcrete(final Class<?> clazz, final Set<Class> collectionInterfaceClasses) {
        if (clazz == null) {
            return false;
        }
        if (clazz == Object.class) {
            return false;
        }
        if (clazz.isPrimitive()) {
            return true;
        }
        if (clazz.isArray() && clazz.getComponentType().isPrimitive()) {
            return true;
        }
        // Also catches every array class not caught above, because reflection reports array
        // classes as final.
        if (Modifier.isFinal(clazz.getModifiers())) {
            return true;
        }
        // Collection and Map interfaces count as concrete even though they are interfaces.
        if (clazz.isInterface() && (Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz))) {
            return true;
        }
        // A plain class qualifies only when no other custom class extends it, since otherwise the
        // field may hold a subclass.
        return !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers()) && !collectionInterfaceClasses.contains(clazz);
    }

    /**
     * A null class becomes the JavaScript literal null, which the generated call passes where no
     * class is known.
     */
    private static String jsniClassLiteral(final Class clazz) {
        if (clazz == null) {
            return "null";
        }
        return "@" + jsniTypeName(clazz) + "::class";
    }

    /**
     * Recurses on the component type; int[][] gives "int[][]" and String[] gives
     * "java.lang.String[]".
     */
    private static String jsniTypeName(final Class clazz) {
        return clazz.isArray() ? jsniTypeName(clazz.getComponentType()) + "[]" : clazz.getName();
    }

    /**
     * Refers to a static field of the generated factory whose name comes from
     * getSerializerFieldInfoFieldName.
     */
    private String jsniSerializerFieldInfo(final JavaCustomObjectAdapter adapter) {
        return "@net.quamefen.snake.game.GameSerializerFactory_Gen::" + getSerializerFieldInfoFieldName(adapter);
    }

    /**
     * Each branch mirrors readField, so the browser reads the same bytes in the same order; the
     * text is a JSNI method signature followed by its argument list.
     */
    public String getJsniReadStatement(final JavaCustomObjectAdapter adapter) {
        if (this.getType() == boolean.class) {
            return "readBoolean()()";
        } else if (this.getType() == byte.class) {
            return "readByte()()";
        } else if (this.getType() == short.class) {
            return "readShort()()";
        } else if (this.getType() == char.class) {
            return "readChar()()";
        } else if (this.getType() == int.class) {
            return "readInt32()()";
        } else if (this.getType() == long.class) {
            return "readInt64()()";
        } else if (this.getType() == float.class) {
            return "readFloat()()";
        } else if (this.getType() == double.class) {
            return "readDouble()()";
        } else {
            // Same choice as readField: an inlined array is read by component class, any other
            // object with its class or null, where null means the class id comes from the stream.
            if (this.inlineSelf != null && getType().isArray()) {
                return "readArray(Ljava/lang/Class;Lnet/quamefen/snake/fserializer/adapter/SerializerFieldInfo;)(" + jsniClassLiteral(this.getType().getComponentType()) + ", " + jsniSerializerFieldInfo(adapter) + ")";
            } else {
                return "readObject(Ljava/lang/Class;Lnet/quamefen/snake/fserializer/adapter/SerializerFieldInfo;)(" + (this.inlineSelf != null ? jsniClassLiteral(this.getType()) : "null") + ", " + jsniSerializerFieldInfo(adapter) + ")";
            }
        }
    }

    /**
     * The returned text reads the field from a variable o, which the surrounding generated code
     * must declare; className is the qualified name of the declaring class.
     */
    public String getJsniWriteStatement(final String className, final JavaCustomObjectAdapter adapter) {
        if (this.getType().isPrimitive()) {
            final Class<?> type = this.getType();
            if (type == boolean.class) {
                return "writeBoolean(Z)(o.@" + className + "::" + field.getName() + ")";
            } else if (type == int.class) {
                return "writeInt32(I)(o.@" + className + "::" + field.getName() + ")";
            } else if (type == float.class) {
                return "writeFloat(F)(o.@" + className + "::" + field.getName() + ")";
            } else if (type == double.class) {
                return "writeDouble(D)(o.@" + className + "::" + field.getName() + ")";
            } else if (type == short.class) {
                return "writeShort(S)(o.@" + className + "::" + field.getName() + ")";
            } else if (type == byte.class) {
                return "writeByte(B)(o.@" + className + "::" + field.getName() + ")";
            } else if (type == long.class) {
                return "writeInt64(J)(o.@" + className + "::" + field.getName() + ")";
            } else if (type == char.class) {
                return "writeChar(C)(o.@" + className + "::" + field.getName() + ")";
            } else {
                throw SerializerException.shouldNeverReachHere("Unknown primitive type: " + type);
            }
        } else {
            return "writeObject(Ljava/lang/Object;Ljava/lang/Class;Lnet/quamefen/snake/fserializer/adapter/SerializerFieldInfo;)(o.@" + className + "::" + field.getName() + ", " + jsniClassLiteral(this.inlineSelf) + ", " + jsniSerializerFieldInfo(adapter) + ")";
        }
    }

    public String getName() {
        return field.getName();
    }

    /**
     * Example: field "width" under the adapter for SizeConfig gives "widthSizeConfigFieldInfo";
     * the simple name drops the package, so each class gets its own names.
     */
    public String getSerializerFieldInfoFieldName(final JavaCustomObjectAdapter adapter) {
        return field.getName() + adapter.getClazz().getSimpleName() + "FieldInfo";
    }

    public Class<?> getType() {
        return field.getType();
    }

    /**
     * Must stay in step with writeField: the same types in the same order, each primitive at its
     * fixed size.
     */
    public void readField(final FInputStream stream, final Object result) throws IllegalAccessException {
        if (getType() == boolean.class) {
            field.setBoolean(result, stream.readBoolean());
        } else if (getType() == byte.class) {
            field.setByte(result, stream.readByte());
        } else if (getType() == short.class) {
            field.setShort(result, (short)stream.readShort());
        } else if (getType() == char.class) {
            field.setChar(result, stream.readChar());
        } else if (getType() == int.class) {
            field.setInt(result, stream.readInt32());
        } else if (getType() == long.class) {
            field.setLong(result, stream.readInt64());
        } else if (getType() == float.class) {
            field.setFloat(result, stream.readFloat());
        } else if (getType() == double.class) {
            field.setDouble(result, stream.readDouble());
        } else {
            // Example: an inlined int[] field calls readArray(int.class, fieldInfo), while a field
            // typed as an extended custom class calls readObject(null, fieldInfo) and so reads a
            // class id first.
            final Object value = inlineSelf != null && getType().isArray() ? stream.readArray(getType().getComponentType(), fieldInfo) : stream.readObject(inlineSelf, fieldInfo);
            this.field.set(result, value);
        }
    }

    @Override
    public String toString() {
        return "JavaCustomObjectField{" +
            "field=" + field.getDeclaringClass().getSimpleName() + "." + field.getName() +
            '}';
    }

    /**
     * Any change here must also be made in readField and in getJsniWriteStatement, or the other
     * side reads the stream wrongly.
     */
    public void writeField(final FOutputStream stream, final Object o) throws IllegalAccessException {
        if (this.getType().isPrimitive()) {
            final Class<?> type = this.getType();

            if (type == boolean.class) {
                stream.writeBoolean(field.getBoolean(o));
            } else if (type == int.class) {
                stream.writeInt32(field.getInt(o));
            } else if (type == float.class) {
                stream.writeFloat(field.getFloat(o));
            } else if (type == double.class) {
                stream.writeDouble(field.getDouble(o));
            } else if (type == short.class) {
                stream.writeShort(field.getShort(o));
            } else if (type == byte.class) {
                stream.writeByte(field.getByte(o));
            } else if (type == long.class) {
                stream.writeInt64(field.getLong(o));
            } else if (type == char.class) {
                stream.writeChar(field.getChar(o));
            } else {
                throw SerializerException.shouldNeverReachHere("Unknown primitive type: " + type);
            }
        } else {
            // With a null inlineSelf the stream records the value's class id; fieldInfo supplies
            // the element and key classes for arrays, collections and maps.
            stream.writeObject(field.get(o), inlineSelf, fieldInfo);
        }
    }

}
