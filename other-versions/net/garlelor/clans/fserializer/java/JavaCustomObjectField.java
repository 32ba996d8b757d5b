/*
 * Holds reflection data for one instance field of a serializable class and moves that field's
 * value through a ValueWriter or a ValueReader. build gathers a class's own non-static,
 * non-transient fields sorted by name, which gives writing and reading one shared field order. The
 * constructor decides which types are concrete enough to pass as known types: inlineSelf for the
 * field itself, and element, value and key types in fieldInfo. writeField and readField both use
 * those same hints. The getJsni methods build GWT JSNI call text for the same reads and writes,
 * each pointing at a per-field info field in a generated factory class.
 */
package net.garlelor.clans.fserializer.java;

import com.google.gwt.core.shared.GwtIncompatible;

import framework.compat.serializer.core.TypeUtils;
import framework.compat.serializer.core.ValueReader;
import framework.compat.serializer.core.ValueWriter;
import framework.compat.serializer.core.adapter.FieldInfo;
import framework.compat.serializer.core.annotation.FieldOptions;
import framework.compat.serializer.core.context.SerializerContext;

import java.lang.reflect.Array;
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

import net.garlelor.clans.fserializer.SerializerException;

/**
 * Информация о поле для сериализации
 */
@GwtIncompatible
public class JavaCustomObjectField {

    public final static JavaCustomObjectField[] EMPTY_FIELDS = new JavaCustomObjectField[] {};
    /**
     * Sorting by name gives a stable order, because getDeclaredFields returns fields in no
     * guaranteed order; names within one class never tie.
     */
    public static final Comparator<JavaCustomObjectField> NAME_COMPARATOR = new Comparator<JavaCustomObjectField>() {
        @Override
        public int compare(JavaCustomObjectField o1, JavaCustomObjectField o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    public final Field field;
    /**
     * Declared class of the field when it may be handed to the writer and reader as the known
     * type, otherwise null.
     */
    public final Class inlineSelf;
    /**
     * Holds the element or map value type in its first slot and the map key type in its second;
     * each is null when not concrete or not allowed.
     */
    public final FieldInfo fieldInfo;
    /**
     * True for array, Collection and Map fields.
     */
    public final boolean objectSequence;

    /**
     * Takes only fields declared on clazz itself, not those of its superclasses; a class with no
     * such fields gives a zero-length array.
     */
    public static JavaCustomObjectField[] build(Class<?> clazz, boolean isStreamFormat, Set<Class> externallyInitialized) {

        List<JavaCustomObjectField> fields = new ArrayList<>();

        for (Field field : clazz.getDeclaredFields()) {
            if ((field.getModifiers() & Modifier.STATIC) != 0) continue;
            if ((field.getModifiers() & Modifier.TRANSIENT) != 0) continue;
            // Without this, get and set on private fields in writeField and readField would throw
            // IllegalAccessException.
            field.setAccessible(true);
            fields.add(new JavaCustomObjectField(field, isStreamFormat, externallyInitialized));
        }
        JavaCustomObjectField[] array = fields.toArray(new JavaCustomObjectField[fields.size()]);
        Arrays.sort(array, NAME_COMPARATOR);
        return array;
    }

    public JavaCustomObjectField(Field field, boolean isStreamFormat, Set<Class> externallyInitialized) {
        this.field = field;

        // A FieldOptions annotation on the declaring class, whatever its values, turns off
        // inlining for every field of that class, as the stream format does.
        boolean typeExternallyInitialized = field.getDeclaringClass().getAnnotation(FieldOptions.class) != null;
        FieldOptions info = field.getAnnotation(FieldOptions.class);
        // With no annotation, all three flags are false. self blocks inlining of the field's own
        // type, component blocks it for elements and map values, and mapKey blocks it for map
        // keys.
        boolean isObject = info != null && info.self();
        boolean isComponent = info != null && info.component();
        boolean isKey = info != null && info.mapKey();
        boolean inlineable = !isStreamFormat && !typeExternallyInitialized;

        // Example: a String field in the non-stream format gets String.class because String is
        // final, while an Object field gets null.
        this.inlineSelf = inlineable && !isObject && isConcrete(field.getType(), externallyInitialized) ? field.getType() : null;

        Class fieldRuntimeType = null;
        Class fieldCollectionType = null;
        if (field.getType().isArray()) {
            objectSequence = true;
            // Primitive components are inlined even when component is set: int[] gives int.class,
            // while String[] with component set gives null.
            fieldRuntimeType = inlineable && (field.getType().getComponentType().isPrimitive() || !isComponent && isConcrete(field.getType().getComponentType(), externallyInitialized)) ? field.getType().getComponentType() : null;
        } else if (Collection.class.isAssignableFrom(field.getType())) {
            // A raw Collection has no type arguments, so generics is empty and no element type is
            // set.
            List<Class> generics = getGenerics(field.getGenericType());
            objectSequence = true;
            fieldRuntimeType = inlineable && !isComponent && !generics.isEmpty() && isConcrete(generics.get(0), externallyInitialized) ? generics.get(0) : null;
        } else if (Map.class.isAssignableFrom(field.getType())) {
            List<Class> generics = getGenerics(field.getGenericType());
            objectSequence = true;
            // Map values come from index 1 and keys from index 0; for example, Map<String,
            // Integer> gives Integer as the runtime type and String as the key type, since both
            // are final.
            fieldRuntimeType  = inlineable && !isComponent && generics.size() > 1 && isConcrete(generics.get(1), externallyInitialized) ? generics.get(1) : null;
            fieldCollectionType = inlineable && !isKey && generics.size() > 0 && isConcrete(generics.get(0), externallyInitialized) ? generics.get(0) : null;
        } else {
            // Scalar fields leave both FieldInfo types null.
            objectSequence = false;
        }

        this.fieldInfo = new FieldInfo(fieldRuntimeType, fieldCollectionType);
    }

    /**
     * Wildcards and type variables add a null entry, so each class stays at the index of its type
     * argument. Nested types give their raw class (List<List<X>> gives List); generic arrays give
     * their array class.
     */
    public static List<Class> getGenerics(Type type) {
        List<Class> out = new ArrayList<>();
        // A plain Class, or any other type that is not parameterized, gives an empty list.
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            for (Type arg : args) {
                if (arg instanceof Class) {
                    out.add((Class) arg);
                } else if (arg instanceof ParameterizedType) {
                    Type rawType = ((ParameterizedType) arg).getRawType();
                    if (rawType instanceof Class) {
                        out.add((Class)rawType);
                    }
                } else if (arg instanceof GenericArrayType) {
                    Class genericComponentType = TypeUtils.rawClass(((GenericArrayType) arg).getGenericComponentType());
                    // If rawClass yields null, the entry is null, which keeps later arguments at
                    // their index.
                    out.add(genericComponentType != null ? Array.newInstance(genericComponentType, 0).getClass() : null);
                } else {
                    out.add(null);
                }
            }
        }
        return out;
    }

    /**
     * Decides whether a type can be treated as known. The checks run in order, so a final class
     * counts as concrete even when it is in externallyInitialized.
     */
    public static boolean isConcrete(Class<?> clazz, Set<Class> externallyInitialized) {
        // Null, which getGenerics gives for wildcards, and Object are never concrete.
        if (clazz == null || clazz == Object.class) return false;
        if (clazz.isPrimitive()) return true;
        if (clazz.isArray() && clazz.getComponentType().isPrimitive()) return true;
        // Array classes always report final, so every array type passes here; Integer and String[]
        // both return true.
        if (Modifier.isFinal(clazz.getModifiers())) return true;
        // The Collection and Map interfaces themselves, such as List or Map, count as concrete;
        // other interfaces do not.
        if (clazz.isInterface() && (Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz))) return true;
        // A non-abstract class such as ArrayList is concrete unless it is listed in
        // externallyInitialized; abstract classes fall through to false.
        if (!clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers()) && !externallyInitialized.contains(clazz)) return true;

        return false;
    }

    public Class<?> getType() {
        return field.getType();
    }

    public String getName() {
        return field.getName();
    }

    /**
     * Primitives go through typed getters and writer calls with no boxing. Every reference value
     * goes to writeObject with the same inlineSelf and fieldInfo hints that readField passes when
     * reading.
     */
    public void writeField(ValueWriter writer, Object object) throws IllegalAccessException {
        Class fieldType = field.getType();

        if (fieldType.isPrimitive()) {
            if (fieldType == boolean.class) writer.writeBoolean(field.getBoolean(object));
            else if (fieldType == int.class) writer.writeInt(field.getInt(object));
            else if (fieldType == float.class) writer.writeFloat(field.getFloat(object));
            else if (fieldType == double.class) writer.writeDouble(field.getDouble(object));
            else if (fieldType == short.class) writer.writeShort(field.getShort(object));
            else if (fieldType == byte.class) writer.writeByte(field.getByte(object));
            else if (fieldType == long.class) writer.writeLong(field.getLong(object));
            else if (fieldType == char.class) writer.writeChar(field.getChar(object));
            else SerializerException.fail("Unknown primitive type: " + fieldType);
        } else {
            writer.writeObject(field.get(object), inlineSelf, fieldInfo);
        }
    }

    /**
     * Returns JSNI class literal text, or the bare word null when no type is known.
     */
    public static String jsniClassLiteral(Class type) {
        if (type == null) {
            return "null";
        }
        // Example: String[][] gives "@java.lang.String[][]::class"; each array level adds [].
        return "@" + jsniTypeName(type) + "::class";
    }

    /**
     * Recurses to the element class and appends one [] per array level, so int[] gives int[], and
     * a nested class keeps its binary name with $.
     */
    private static String jsniTypeName(Class type) {
        return type.isArray() ? jsniTypeName(type.getComponentType()) + "[]" : type.getName();
    }

    /**
     * Reads in the same shape writeField wrote. Primitives use typed setters, an inlined array
     * goes through readArray with its component class, and anything else goes through readObject
     * with inlineSelf, which may be null.
     */
    public void readField(ValueReader reader, Object object) throws IllegalAccessException {
        Class fieldType = field.getType();

        if (fieldType == boolean.class) field.setBoolean(object, reader.readBoolean());
        else if (fieldType == byte.class) field.setByte(object, reader.readByte());
        else if (fieldType == short.class) field.setShort(object, (short) reader.readShort());
        else if (fieldType == char.class) field.setChar(object, reader.readChar());
        else if (fieldType == int.class) field.setInt(object, reader.readInt());
        else if (fieldType == long.class) field.setLong(object, reader.readLong());
        else if (fieldType == float.class) field.setFloat(object, reader.readFloat());
        else if (fieldType == double.class) field.setDouble(object, reader.readDouble());
        else {
            Object fieldValue;
            if (inlineSelf != null && fieldType.isArray()) {
                fieldValue = reader.readArray(fieldType.getComponentType(), fieldInfo);
            } else {
                fieldValue = reader.readObject(inlineSelf, fieldInfo);
            }
            field.set(object, fieldValue);
        }
    }

    @Override
    public String toString() {
        return "JavaCustomObjectField{" +
                "field=" + field.getDeclaringClass().getSimpleName() + "." + field.getName() +
                '}';
    }

    /**
     * Text naming a static field of the generated factory class, using the name from
     * getSerializerFieldInfoFieldName; the generated code must declare a field under that exact
     * name.
     */
    private String jsniSerializerFieldInfo(SerializerContext ctx) {
        return "@net.quamefen.snake.game.GameSerializerFactory_Gen::" + getSerializerFieldInfoFieldName(ctx);
    }

    public String getJsniWriteStatement(String objectClassJsniName, SerializerContext ctx) {
        Class fieldType = field.getType();

        if (fieldType.isPrimitive()) {
            if (fieldType == boolean.class) return "writeBoolean(Z)(o.@" + objectClassJsniName + "::" + field.getName() + ")";
            if (fieldType == int.class) return "writeInt32(I)(o.@" + objectClassJsniName + "::" + field.getName() + ")";
            if (fieldType == float.class) return "writeFloat(F)(o.@" + objectClassJsniName + "::" + field.getName() + ")";
            if (fieldType == double.class) return "writeDouble(D)(o.@" + objectClassJsniName + "::" + field.getName() + ")";
            if (fieldType == short.class) return "writeShort(S)(o.@" + objectClassJsniName + "::" + field.getName() + ")";
            if (fieldType == byte.class) return "writeByte(B)(o.@" + objectClassJsniName + "::" + field.getName() + ")";
            if (fieldType == long.class) return "writeInt64(J)(o.@" + objectClassJsniName + "::" + field.getName() + ")";
            if (fieldType == char.class) return "writeChar(C)(o.@"+ objectClassJsniName + "::" + field.getName() + ")";
            SerializerException.fail("Unknown primitive type: " + fieldType);
            // fail always throws; this line only ends the branch for the compiler.
            throw null;
        } else {
            // Passes the inlineSelf literal, or null, plus the per-field info reference, matching
            // the writeObject call in writeField.
            return "writeObject(Ljava/lang/Object;Ljava/lang/Class;Lnet/quamefen/clans/fserializer/adapter/SerializerFieldInfo;)(o.@"+ objectClassJsniName + "::" + field.getName() + ", " +
                    jsniClassLiteral(inlineSelf) + ", " +
                    jsniSerializerFieldInfo(ctx) + ")";
        }
    }

    /**
     * Gives only a read expression, which names neither the field nor the object; its choices
     * mirror readField.
     */
    public String getJsniReadStatement(SerializerContext ctx) {
        Class fieldType = field.getType();

        if (fieldType == boolean.class) return "readBoolean()()";
        else if (fieldType == byte.class) return "readByte()()";
        else if (fieldType == short.class) return "readShort()()";
        else if (fieldType == char.class) return "readChar()()";
        else if (fieldType == int.class) return "readInt32()()";
        else if (fieldType == long.class) return "readInt64()()";
        else if (fieldType == float.class) return "readFloat()()";
        else if (fieldType == double.class) return "readDouble()()";
        else {
            if (inlineSelf == null || !fieldType.isArray()) {
                // inlineSelf, when set, always equals the field's own type, so the fieldType
                // literal stands for it here.
                return "readObject(Ljava/lang/Class;Lnet/quamefen/clans/fserializer/adapter/SerializerFieldInfo;)(" + (inlineSelf != null ? jsniClassLiteral(fieldType) : "null") + ", " + jsniSerializerFieldInfo(ctx) +")";
            } else {
                // Inlined arrays use readArray with the component class, as readField does.
                return "readArray(Ljava/lang/Class;Lnet/quamefen/clans/fserializer/adapter/SerializerFieldInfo;)(" + jsniClassLiteral(fieldType.getComponentType()) + ", " + jsniSerializerFieldInfo(ctx) + ")";
            }
        }
    }

    /**
     * Example: field args with owner class FServiceCall gives argsFServiceCallFieldInfo; the name
     * uses ctx's owner class, not the field's declaring class.
     */
    public String getSerializerFieldInfoFieldName(SerializerContext ctx) {
        return this.field.getName() + ctx.ownerClass().getSimpleName() + "FieldInfo";
    }

}
