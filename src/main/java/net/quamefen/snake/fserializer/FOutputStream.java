/*
 * Writes objects to a BinaryOutputStream in the id-tagged layout FInputStream reads. writeObject
 * tags a non-inline value with a type id (0 null, 1 back-reference, 2 object array, 3 primitive
 * array, otherwise the Serializer's class id) and then lets the class's adapter write its fields
 * by calling back into the writers here. An inline class argument drops the tag, forbids null and
 * skips reference tracking, so the reader must be given the same class. With tracking on, each
 * tagged non-enum object is numbered the first time it is seen and later occurrences become id 1
 * plus that number, which also lets cyclic graphs terminate.
 */
package net.quamefen.snake.fserializer;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import net.quamefen.snake.fserializer.adapter.SerializerFieldInfo;

public class FOutputStream {
    /**
     * Keyed by identity, so distinct but equal objects are each written in full; null when
     * tracking is off.
     */
    private final IdentityHashMap<Object, Short> refs;
    private final Serializer serializer;
    private final BinaryOutputStream stream;

    public FOutputStream(Serializer serializer, BinaryOutputStream stream) {
        this.serializer = serializer;
        this.stream = stream;
        this.refs = serializer.getConfig().trackReferences ? new IdentityHashMap<Object, Short>() : null;
    }

    /**
     * Returns false when a back-reference was written and the caller must write nothing more;
     * returns true after numbering a first-seen object, or whenever tracking is off or the value
     * is an enum. Expects a non-null value.
     */
    private boolean tryWriteReference(Object value) {
        if (refs != null && !value.getClass().isEnum()) {
            Short refId = refs.get(value);
            if (refId != null) {
                writeId(1);
                writeShort(refId);
                return false;
            }
            // Numbers go out as 16 bits, so at most 65536 objects, numbered 0 to 65535, can be
            // tracked.
            if (refs.size() > 0xFFFF) {
                throw SerializerException.die("Too many references: " + refs.size());
            }
            // Numbered before the content is written so a nested reference to this object resolves
            // to it.
            this.refs.put(value, (short) refs.size());
        }
        return true;
    }

    /**
     * Writes only the length and elements; the caller decides whether a type header precedes them.
     */
    private void writeArrayContent(Object array, SerializerFieldInfo info) {
        if (array instanceof Object[]) {
            Object[] value = (Object[]) array;
            writeLength(value.length);
            for (Object o : value) {
                // A null inlineComponent makes each element carry its own id, allowing nulls and
                // mixed element types.
                writeObject(o, info.inlineComponent);
            }
        } else if (array instanceof boolean[]) {
            boolean[] value = (boolean[]) array;
            writeLength(value.length);
            for (boolean datum : value) {
                writeBoolean(datum);
            }
        } else if (array instanceof byte[]) {
            byte[] value = (byte[]) array;
            writeLength(value.length);
            for (byte datum : value) {
                writeByte(datum);
            }
        } else if (array instanceof short[]) {
            short[] value = (short[]) array;
            writeLength(value.length);
            for (short datum : value) {
                writeShort(datum);
            }
        } else if (array instanceof int[]) {
            int[] value = (int[]) array;
            writeLength(value.length);
            for (int datum : value) {
                writeInt32(datum);
            }
        } else if (array instanceof long[]) {
            long[] value = (long[]) array;
            writeLength(value.length);
            for (long datum : value) {
                writeInt64(datum);
            }
        } else if (array instanceof float[]) {
            float[] value = (float[]) array;
            writeLength(value.length);
            for (float datum : value) {
                writeFloat(datum);
            }
        } else if (array instanceof double[]) {
            double[] value = (double[]) array;
            writeLength(value.length);
            for (double datum : value) {
                writeDouble(datum);
            }
        } else if (array instanceof char[]) {
            char[] value = (char[]) array;
            writeLength(value.length);
            for (char datum : value) {
                writeChar(datum);
            }
        } else {
            throw SerializerException.shouldNeverReachHere();
        }
    }

    private void writeArrayInternal(Object array, SerializerFieldInfo info) {
        Class arrayType = array.getClass();
        // Only one array dimension is encoded; an int[][] is rejected.
        if (arrayType.getComponentType().isArray()) {
            throw SerializerException.die("Multidimensional arrays are not supported: " + arrayType);
        }

        if (tryWriteReference(array)) {
            // A non-negative result marks a primitive element type, which is sent as its own small
            // id instead of a class id.
            byte primitiveTypeId = Serializer.getArrayPrimitiveTypeId(arrayType.getComponentType());

            if (primitiveTypeId >= 0) {
                writeId(3);
                writeId(primitiveTypeId);
            } else {
                int componentTypeId = serializer.getClassId(arrayType.getComponentType());
                writeId(2);
                writeId(componentTypeId);
            }

            writeArrayContent(array, info);
        }
    }

    public void close() {
        stream.close();
    }

    public Serializer getSerializer() {
        return serializer;
    }

    public void writeBoolean(boolean value) {
        stream.writeBoolean(value);
    }

    public void writeByte(byte value) {
        stream.writeByte(value);
    }

    public void writeChar(char value) {
        stream.writeInt16((int)value);
    }

    public void writeCollection(Collection collection, Class componentClass) {
        // The length goes first; FInputStream.readCollection receives it as a parameter rather
        // than reading it itself.
        writeLength(collection.size());
        // RandomAccess lists are indexed directly, avoiding an iterator; other collections are
        // written in iteration order.
        if (collection instanceof List && collection instanceof RandomAccess) {
            List list = (List) collection;
            for (int i = 0; i < list.size(); i++) {
                writeObject(list.get(i), componentClass);
            }
        } else {
            for (Object o : collection) {
                writeObject(o, componentClass);
            }
        }
    }

    public void writeDouble(double value) {
        stream.writeDouble(value);
    }

    public void writeFloat(float value) {
        stream.writeFloat(value);
    }

    public void writeId(int id) {
        writeUVarIntSum255(4, id);
    }

    public void writeInt32(int value) {
        stream.writeInt32(value);
    }

    public void writeInt64(long value) {
        stream.writeInt64(value);
    }

    public void writeLength(int length) {
        writeUVarInt29(length);
    }

    public void writeMap(Map<Object, Object> map, SerializerFieldInfo info) {
        writeLength(map.size());
        // Entries go out in the map's iteration order, key before value.
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            writeObject(entry.getKey(), info.inlineKey);
            writeObject(entry.getValue(), info.inlineComponent);
        }
    }

    public void writeObject(Object value) {
        writeObject(value, null, SerializerFieldInfo.EMPTY);
    }

    public void writeShort(short value) {
        stream.writeInt16(value);
    }

    public void writeUInt32(long value) {
        // Keeps the low 32 bits; readUInt32 restores them as a non-negative long.
        stream.writeInt32((int) value);
    }

    /**
     * Up to three bytes of 7 bits with 0x80 as the continuation bit, then at most one full byte,
     * so 0 to 0x1FFFFFFF fit in one to four bytes; 300 is written as 0xAC (44 | 0x80) then 0x02.
     */
    public void writeUVarInt29(int value) {
        if (value < 0) {
            throw SerializerException.die("UVarInt28 can not be negative: " + value);
        }

        if (value > 0x1FFFFFFF) {
            throw SerializerException.die("UVarInt28 is too big: " + value);
        }

        for (int i = 0; i < 3; i++) {
            if ((value & ~0x7F) == 0) {
                stream.writeByte(value);
                return;
            }

            stream.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }

        // After three shifts the remaining high bits, at most 0xFF, fill the fourth byte with no
        // continuation bit.
        if (value > 0) {
            stream.writeByte(value);
        }
    }

    /**
     * Writes value / 255 bytes of 0xFF followed by the remainder byte; with sizeLimit 4, 300
     * becomes 0xFF 0x2D.
     */
    public void writeUVarIntSum255(int sizeLimit, int value) {
        if (value < 0) {
            throw SerializerException.die("UVarIntSum can not be negative: " + value);
        }

        final int length = value / 0xFF;
        final int modulo = value % 0xFF;
        // A closing byte is written when there is a remainder or room for one: 255 becomes 0xFF
        // 0x00, while 1020 is exactly four 0xFF bytes and the reader stops on the limit; 1021
        // would need five bytes and is rejected.
        final boolean hasModulo = modulo > 0 || sizeLimit > length;
        final int encodedLength = length + (hasModulo ? 1 : 0);

        if (encodedLength > sizeLimit) {
            throw SerializerException.die("UVarIntSum is too big required: " + encodedLength + " maxBytesCount: " + sizeLimit);
        }

        for (int i = 0; i < length; i++) {
            stream.writeByte(0xFF);
        }

        if (hasModulo) {
            stream.writeByte(modulo);
        }
    }

    public void writeUtfString(String value) {
        stream.writeUtfString(value);
    }

    public void writeObject(Object value, Class inlineClass) {
        writeObject(value, inlineClass, SerializerFieldInfo.EMPTY);
    }

    public void writeObject(Object value, Class inlineClass, SerializerFieldInfo info) {
        // Inlined values carry no type id, so null cannot be expressed and is refused.
        if (inlineClass != null) {
            if (value == null) {
                throw new SerializerException("Trying to inline null");
            }
        } else if (value == null) {
            writeId(0);
            return;
        }

        Class cls = value.getClass();
        if (cls.isArray()) {
            if (inlineClass != null) {
                // An inlined array gets neither header nor reference number, only its length and
                // elements.
                writeArrayContent(value, info);
            } else {
                writeArrayInternal(value, info);
            }
            return;
        }

        if (inlineClass != null) {
            // Uses the inline class's adapter, not the runtime class's, so the reader must pass
            // the same inline class.
            serializer.getAdapter(inlineClass).write(this, value, info);
        } else if (tryWriteReference(value)) {
            // The class id is written only on a first occurrence; a repeat is written as id 1 and
            // its number.
            int classId = serializer.getClassId(cls);
            writeId(classId);
            serializer.getAdapter(cls).write(this, value, info);
        }
    }
}
