/*
 * Describes one reflected field for a binary serializer and moves its value between an object and
 * a SerializerReader or SerializerWriter. build collects a class's instance fields, makes them
 * accessible and sorts them by name. The constructor then decides which concrete classes are
 * passed on as known types, using the field's type, its generic arguments and its SerializeOptions
 * flags. readField and writeField apply those decisions at run time on the JVM. The getJsni
 * methods emit matching call text for generated GWT code, which names one static holder per field;
 * reads and writes must walk fields in the same order.
 */
package net.quamefen.clans.fserializer.java;

import com.google.gwt.core.shared.GwtIncompatible;

import serial.runtime.binary.core.SerializerReader;
import serial.runtime.binary.core.SerializerWriter;
import serial.runtime.binary.core.TypeUtil;
import serial.runtime.binary.core.adapter.SerializerFieldInfo;
import serial.runtime.binary.core.annotation.SerializeOptions;
import serial.runtime.binary.core.codegen.CodegenContext;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quamefen.clans.fserializer.SerializerException;

@GwtIncompatible
public class JavaCustomObjectField {
    public static final JavaCustomObjectField[] EMPTY_FIELDS = new JavaCustomObjectField[0];

    /**
     * Orders by field name. Names are unique within one class, so build never sees ties.
     */
    public static final Comparator<JavaCustomObjectField> NAME_COMPARATOR = new Comparator<JavaCustomObjectField>() {
        @Override
        public int compare(JavaCustomObjectField a, JavaCustomObjectField b) {
            return a.getName().compareTo(b.getName());
        }
    };


    public final Field field;
    /**
     * Holds the field's own class when embedding is allowed, the self option is off and the type
     * is concrete; otherwise it is null. A null value is passed on to readObject and becomes the
     * "null" literal in generated code.
     */
    public final Class inlineSelf;

    /**
     * True for arrays, collections and maps even when no element class was fixed, and false for
     * every other type.
     */
    public final boolean objectSequence;
    /**
     * Holds the element or map-value class first and the map-key class second. Either one is null
     * when that class can't be embedded.
     */
    public final SerializerFieldInfo fieldInfo;

    public JavaCustomObjectField(Field field, boolean noInline, Set<Class> nonConcreteClasses) {
        this.field = field;

        // Any SerializeOptions on the declaring class turns off embedding for all of its fields,
        // whatever flags that annotation carries.
        final boolean typeIsNonEmbed = field.getDeclaringClass().getAnnotation(SerializeOptions.class) != null;
        final boolean self = field.getAnnotation(SerializeOptions.class) != null && field.getAnnotation(SerializeOptions.class).self();

        // component stops the element or value class from being fixed, and mapKey does the same
        // for the key class.
        final boolean component = field.getAnnotation(SerializeOptions.class) != null && field.getAnnotation(SerializeOptions.class).component();
        final boolean mapKey = field.getAnnotation(SerializeOptions.class) != null && field.getAnnotation(SerializeOptions.class).mapKey();

        final boolean allowEmbed = !noInline && !typeIsNonEmbed;

        // self only clears inlineSelf; element and key classes are still judged below.
        inlineSelf = allowEmbed && !self && isConcrete(field.getType(), nonConcreteClasses) ? field.getType() : null;

        Class requiredClass = null;
        Class requiredClass2 = null;

        boolean isObjectSequence = true;

        if (field.getType().isArray()) {
            // A primitive component is fixed even when component is set, because that flag only
            // guards the non-primitive branch. For int[] the required class is int.class.
            if (allowEmbed && (field.getType().getComponentType().isPrimitive() || (!component && isConcrete(field.getType().getComponentType(), nonConcreteClasses))))
                requiredClass = field.getType().getComponentType();
        } else if (Collection.class.isAssignableFrom(field.getType())) {
            // Only the first type argument counts. For List<String> it is String, which is final
            // and so concrete.
            final List<Class> generics = getGenerics(field.getGenericType());
            if (allowEmbed && !component && generics.size() > 0 && isConcrete(generics.get(0), nonConcreteClasses))
                requiredClass = generics.get(0);
        } else if (Map.class.isAssignableFrom(field.getType())) {
            final List<Class> generics = getGenerics(field.getGenericType());
            // Keep the value class at index 1 when the key argument was left out
            final Type genericType = field.getGenericType();
            // getGenerics drops wildcards and type variables, so Map<?, Foo> yields [Foo].
            // Inserting null gives [null, Foo], which puts Foo at index 1 as the value class; a
            // null key never passes isConcrete.
            if (generics.size() == 1 && genericType instanceof ParameterizedType) {
                final Type keyArg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (keyArg instanceof WildcardType || keyArg instanceof TypeVariable)
                    generics.add(0, null);
            }

            // The value class goes first, the key class second
            if (allowEmbed && !component && generics.size() > 1 && isConcrete(generics.get(1), nonConcreteClasses))
                requiredClass = generics.get(1);

            // The key class fills the second slot of fieldInfo. For Map<String, Foo>, String is
            // fixed as the key, and Foo is fixed as the value if it is concrete.
            if (allowEmbed && !mapKey && generics.size() > 0 && isConcrete(generics.get(0), nonConcreteClasses))
                requiredClass2 = generics.get(0);
        } else {
            // Plain objects and primitives leave both classes null.
            isObjectSequence = false;
        }

        objectSequence = isObjectSequence;
        fieldInfo = new SerializerFieldInfo(requiredClass, requiredClass2);
    }

    /**
     * noInline and nonConcreteClasses are passed unchanged to each field's constructor. Only
     * fields declared by klass itself are read, so inherited fields are not included.
     */
    public static JavaCustomObjectField[] build(Class<?> klass, boolean noInline, Set<Class> nonConcreteClasses) {
        final List<JavaCustomObjectField> result = new ArrayList<JavaCustomObjectField>();

        for (Field field : klass.getDeclaredFields()) {
            // Should not account static and transient fields
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0)
                continue;

            // This lets readField and writeField get and set private and final instance fields
            // through reflection.
            field.setAccessible(true);
            result.add(new JavaCustomObjectField(field, noInline, nonConcreteClasses));
        }

        final JavaCustomObjectField[] resultFields = result.toArray(new JavaCustomObjectField[result.size()]);
        // Sort by name
        Arrays.sort(resultFields, NAME_COMPARATOR);

        return resultFields;
    }

    /**
     * Maps each type argument to a class: a Class is kept, a parameterized argument gives its raw
     * type, and a generic array gives the array class of its component. Wildcards and type
     * variables are dropped, so later indexes shift. A non-parameterized type gives an empty list.
     */
    public static List<Class> getGenerics(Type type) {
        final List<Class> out = new ArrayList<Class>();
        if (type instanceof ParameterizedType) {
            for (Type param : ((ParameterizedType) type).getActualTypeArguments()) {
                if (param instanceof Class<?>) {
                    out.add((Class<?>) param);
                } else if (param instanceof ParameterizedType) {
                    final Type raw = ((ParameterizedType) param).getRawType();
                    if (raw instanceof Class) {
                        out.add((Class) raw);
                    }
                } else if (param instanceof GenericArrayType) {
                    // For Map<String, List<String>[]>, the component's raw class is List, so
                    // List[].class is added. If no raw class is found, null is added so the slot
                    // is kept.
                    final Class component = TypeUtil.getRawClass(((GenericArrayType) param).getGenericComponentType());
                    out.add(component != null ? Array.newInstance(component, 0).getClass() : null);
                }
            }
        }

        return out;
    }

    // Cannot instantiate or inline abstract or interface objects (except for collections and maps)
    public static boolean isConcrete(Class<?> klass, Set<Class> nonConcreteClasses) {
        // Null and Object are never concrete. Primitives, primitive arrays, final classes, and
        // Collection or Map interfaces always are. Any other class qualifies only if it is neither
        // an interface nor abstract and is not listed in nonConcreteClasses.
        return klass != null && klass != Object.class && (klass.isPrimitive() ||
                (klass.isArray() && klass.getComponentType().isPrimitive()) ||
                Modifier.isFinal(klass.getModifiers()) ||
                (klass.isInterface() && (Collection.class.isAssignableFrom(klass) || Map.class.isAssignableFrom(klass))) ||
                (!klass.isInterface() && !Modifier.isAbstract(klass.getModifiers()) && !nonConcreteClasses.contains(klass)));

    }

    public static String jsniClassLiteral(Class klass) {
        if (klass == null) return "null";
        return "@" + jsniTypeName(klass) + "::class";
    }

    /**
     * Arrays recurse on their component, so int[][] becomes "int[][]".
     */
    private static String jsniTypeName(Class klass) {
        return klass.isArray() ? jsniTypeName(klass.getComponentType()) + "[]" : klass.getName();
    }

    /**
     * Builds a JSNI reference to a static field of a generated class, named by
     * getSerializerFieldInfoFieldName.
     */
    private String jsniSerializerFieldInfo(CodegenContext context) {
        return "@net.quamefen.snake.game.GameSerializerFactory_Gen::" + getSerializerFieldInfoFieldName(context);
    }

    /**
     * Mirrors readField. Primitives map to the matching reader call, arrays with inlineSelf go
     * through readArray with their component class, and other objects go through readObject with
     * the inlineSelf literal or null.
     */
    public String getJsniReadStatement(CodegenContext context) {
        final Class fieldType = field.getType();

        if (fieldType == boolean.class) {
            return "readBoolean()()";
        } else if (fieldType == byte.class) {
            return "readByte()()";
        } else if (fieldType == short.class) {
            return "readShort()()";
        } else if (fieldType == char.class) {
            return "readChar()()";
        } else if (fieldType == int.class) {
            return "readInt32()()";
        } else if (fieldType == long.class) {
            return "readInt64()()";
        } else if (fieldType == float.class) {
            return "readFloat()()";
        } else if (fieldType == double.class) {
            return "readDouble()()";
        } else {
            if (inlineSelf != null && fieldType.isArray())
                return "readArray(Ljava/lang/Class;Lnet/quamefen/clans/fserializer/adapter/SerializerFieldInfo;)(" + jsniClassLiteral(fieldType.getComponentType()) + ", " + jsniSerializerFieldInfo(context) + ")";


            return "readObject(Ljava/lang/Class;Lnet/quamefen/clans/fserializer/adapter/SerializerFieldInfo;)(" + (inlineSelf != null ? jsniClassLiteral(fieldType) : "null") + ", " + jsniSerializerFieldInfo(context) + ")";
        }
    }

    public String getJsniWriteStatement(String declaringClassName, CodegenContext context) {
        final Class fieldType = field.getType();

        if (fieldType.isPrimitive()) {
            if (fieldType == boolean.class) {
                return "writeBoolean(Z)(o.@" + declaringClassName + "::" + field.getName() + ")";
            } else if (fieldType == int.class) {
                return "writeInt32(I)(o.@" + declaringClassName + "::" + field.getName() + ")";
            } else if (fieldType == float.class) {
                return "writeFloat(F)(o.@" + declaringClassName + "::" + field.getName() + ")";
            } else if (fieldType == double.class) {
                return "writeDouble(D)(o.@" + declaringClassName + "::" + field.getName() + ")";
            } else if (fieldType == short.class) {
                return "writeShort(S)(o.@" + declaringClassName + "::" + field.getName() + ")";
            } else if (fieldType == byte.class) {
                return "writeByte(B)(o.@" + declaringClassName + "::" + field.getName() + ")";
            } else if (fieldType == long.class) {
                return "writeInt64(J)(o.@" + declaringClassName + "::" + field.getName() + ")";
            } else if (fieldType == char.class) {
                return "writeChar(C)(o.@" + declaringClassName + "::" + field.getName() + ")";
            } else {
                // All eight primitive types are listed above, so only void could reach this
                // branch, and no field can be declared void.
                throw SerializerException.fail("Unknown primitive type: " + fieldType);
            }
        } else {
            // Unlike reads, arrays take the same writeObject path as other objects, with
            // inlineSelf as the known class.
            return "writeObject(Ljava/lang/Object;Ljava/lang/Class;Lnet/quamefen/clans/fserializer/adapter/SerializerFieldInfo;)(o.@" + declaringClassName + "::" + field.getName() + ", " + jsniClassLiteral(inlineSelf) + ", " + jsniSerializerFieldInfo(context) + ")";
        }
    }

    public String getName() {
        return field.getName();
    }

    /**
     * Joins the field name, the target class's simple name and FieldInfo. For example, field items
     * with target Player gives itemsPlayerFieldInfo.
     */
    public String getSerializerFieldInfoFieldName(CodegenContext context) {
        return field.getName() + context.getTargetClass().getSimpleName() + "FieldInfo";
    }

    public Class<?> getType() {
        return field.getType();
    }

    /**
     * Each primitive type uses its own reader call. These type tests must match writeField's, so
     * that each value is read with the width it was written.
     */
    public void readField(SerializerReader reader, Object object) throws IllegalAccessException {
        final Class fieldType = field.getType();

        if (fieldType == boolean.class) {
            field.setBoolean(object, reader.readBoolean());
        } else if (fieldType == byte.class) {
            field.setByte(object, reader.readByte());
        } else if (fieldType == short.class) {
            field.setShort(object, (short) reader.readShort());
        } else if (fieldType == char.class) {
            field.setChar(object, reader.readChar());
        } else if (fieldType == int.class) {
            field.setInt(object, reader.readInt32());
        } else if (fieldType == long.class) {
            field.setLong(object, reader.readInt64());
        } else if (fieldType == float.class) {
            field.setFloat(object, reader.readFloat());
        } else if (fieldType == double.class) {
            field.setDouble(object, reader.readDouble());
        } else {
            final Object value;

            // Arrays with inlineSelf set are read through readArray with their component class.
            // Everything else goes to readObject with inlineSelf, which is null when the field's
            // class isn't embedded.
            if (inlineSelf != null && fieldType.isArray()) {
                value = reader.readArray(fieldType.getComponentType(), fieldInfo);
            } else {
                value = reader.readObject(inlineSelf, fieldInfo);
            }
            field.set(object, value);
        }
    }

    @Override
    public String toString() {
        // Gives, for example, JavaCustomObjectField{field=Player.items}.
        return "JavaCustomObjectField{" +
                "field=" + field.getDeclaringClass().getSimpleName() +
                "." + field.getName() +
                '}';
    }

    /**
     * Primitive values are taken through the typed Field getters, so they are not boxed. Objects
     * go to writeObject together with inlineSelf and fieldInfo.
     */
    public void writeField(SerializerWriter writer, Object object) throws IllegalAccessException {
        final Class fieldType = field.getType();

        if (fieldType.isPrimitive()) {
            if (fieldType == boolean.class) {
                writer.writeBoolean(field.getBoolean(object));
            } else if (fieldType == int.class) {
                writer.writeInt32(field.getInt(object));
            } else if (fieldType == float.class) {
                writer.writeFloat(field.getFloat(object));
            } else if (fieldType == double.class) {
                writer.writeDouble(field.getDouble(object));
            } else if (fieldType == short.class) {
                writer.writeShort(field.getShort(object));
            } else if (fieldType == byte.class) {
                writer.writeByte(field.getByte(object));
            } else if (fieldType == long.class) {
                writer.writeInt64(field.getLong(object));
            } else if (fieldType == char.class) {
                writer.writeChar(field.getChar(object));
            } else {
                throw SerializerException.fail("Unknown primitive type: " + fieldType);
            }
        } else {
            writer.writeObject(field.get(object), inlineSelf, fieldInfo);
        }
    }
}
