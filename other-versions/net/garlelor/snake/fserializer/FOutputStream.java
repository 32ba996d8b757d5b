/*
 * Turns an object graph into a tagged byte stream on a BinaryOutputStream, using the Serializer's
 * class ids and adapters. writeObject is the entry point. It writes one of four things: a NULL id,
 * a REF back-reference, an array header, or a class id followed by whatever that class's adapter
 * writes. Adapters call back into the public write methods for nested values. Inlined values skip
 * both the id and the reference steps, so their type is not recorded in the stream. The reference
 * map belongs to one stream instance, so its indices start from 0 for each instance.
 */
package net.garlelor.snake.fserializer;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import net.garlelor.snake.fserializer.adapter.SerializerFieldInfo;

public class FOutputStream {

    private final Serializer serializer;
    private final BinaryOutputStream stream;

    /**
     * Maps each object already written to its index, by identity rather than by equals. It is null
     * when reference tracking is off in the config, and then every reference check falls through
     * to a plain write.
     */
    private final IdentityHashMap<Object, Short> refs;

    public FOutputStream(Serializer serializer, BinaryOutputStream stream) {
        this.serializer = serializer;
        this.stream = stream;
        refs = serializer.getConfig().trackReferences ? new IdentityHashMap<Object, Short>() : null;
    }

    /**
     * @return false if a back-reference was written instead of the value
     */
    private boolean tryWriteReference(Object object) {
        // Enum constants are never tracked, so each occurrence is written with its class id and
        // adapter again.
        if (refs != null && !object.getClass().isEnum()) {
            Short reference = refs.get(object);
            if (reference != null) {
                // A repeat of an object seen earlier in this stream costs a REF id plus its short
                // index instead of the object's content.
                writeId(Serializer.REF);
                writeShort(reference);
                return false;
            } else {
                // The index is the map size before the insert, so the first tracked object gets 0
                // and the next gets 1. The reader has to number objects in the same order. Past
                // 65536 objects the short index would repeat.
                if (refs.size() > 0xFFFF) {
                    throw SerializerException.die("Too many references: " + refs.size());
                }
                // The object is registered before its content is written, so a cycle that leads
                // back to it while its adapter runs is emitted as a REF rather than recursing
                // without end.
                refs.put(object, (short) refs.size());
            }
        }
        return true;
    }

    /**
     * Writes the length through writeLength and then each element, with no header; the branch is
     * chosen by the runtime array type. Object array elements go through writeObject with the
     * field's inlineComponent, so a null element throws when that inline class is set. Any
     * non-array value throws.
     */
    private void writeArrayContent(Object data, SerializerFieldInfo serializerFieldInfo) {
        if (data instanceof Object[]) {
            Object[] arr = (Object[]) data;
            writeLength(arr.length);
            for (Object elem : arr) {
                writeObject(elem, serializerFieldInfo.inlineComponent);
            }
        } else if (data instanceof boolean[]) {
            boolean[] arr = (boolean[]) data;
            writeLength(arr.length);
            for (boolean elem : arr) {
                writeBoolean(elem);
            }
        } else if (data instanceof byte[]) {
            byte[] arr = (byte[]) data;
            writeLength(arr.length);
            for (byte elem : arr) {
                writeByte(elem);
            }
        } else if (data instanceof short[]) {
            short[] arr = (short[]) data;
            writeLength(arr.length);
            for (short elem : arr) {
                writeShort(elem);
            }
        } else if (data instanceof int[]) {
            int[] arr = (int[]) data;
            writeLength(arr.length);
            for (int elem : arr) {
                writeInt32(elem);
            }
        } else if (data instanceof long[]) {
            long[] arr = (long[]) data;
            writeLength(arr.length);
            for (long elem : arr) {
                writeInt64(elem);
            }
        } else if (data instanceof float[]) {
            float[] arr = (float[]) data;
            writeLength(arr.length);
            for (float elem : arr) {
                writeFloat(elem);
            }
        } else if (data instanceof double[]) {
            double[] arr = (double[]) data;
            writeLength(arr.length);
            for (double elem : arr) {
                writeDouble(elem);
            }
        } else if (data instanceof char[]) {
            char[] arr = (char[]) data;
            writeLength(arr.length);
            for (char elem : arr) {
                writeChar(elem);
            }
        } else {
            throw SerializerException.shouldNeverReachHere();
        }
    }

    private void writeArrayInternal(Object data, SerializerFieldInfo serializerFieldInfo) {
        final Class clazz = data.getClass();
        // Checked before tryWriteReference, so a rejected array is never entered in the reference
        // map.
        if (clazz.getComponentType().isArray()) {
            throw SerializerException.die("Multidimensional arrays are not supported: " + clazz);
        }
        // A repeated array becomes a REF. Otherwise it is registered and written with a header;
        // for example an int[] of length 2 is written as ARRAY_PRIMITIVE, ARRAY_PRIMITIVE_INT (3),
        // length 2, then both ints.
        if (tryWriteReference(data)) {
            // This is -1 for any reference component type, which selects the object-array branch.
            final byte id = Serializer.getArrayPrimitiveTypeId(clazz.getComponentType());

            if (id >= 0) {
                // primitive array
                writeId(Serializer.ARRAY_PRIMITIVE);
                writeId(id);
                writeArrayContent(data, serializerFieldInfo);
            } else {
                // object array
                final int classId = serializer.getClassId(clazz.getComponentType());

                writeId(Serializer.ARRAY_OBJECT);
                writeId(classId);
                writeArrayContent(data, serializerFieldInfo);
            }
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
        // A char is stored as its 16-bit code unit, through the same stream call as a short.
        stream.writeInt16(value);
    }

    public void writeCollection(Collection collection, Class inlineClass) {
        writeLength(collection.size());
        // Random-access lists use indexed access and other collections use the iterator; both
        // write the elements in the collection's order, after its size.
        if (collection instanceof List && collection instanceof RandomAccess) {
            List list = (List) collection;
            for (int i = 0; i < list.size(); i++) {
                writeObject(list.get(i), inlineClass);
            }
        } else {
            for (Object o : collection) {
                writeObject(o, inlineClass);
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
        // Ids up to ID_MAX_VALUE fit in at most ID_MAX_BYTES_COUNT bytes; larger ids throw.
        writeUVarIntSum255(Serializer.ID_MAX_BYTES_COUNT, id);
    }

    public void writeInt32(int value) {
        stream.writeInt32(value);
    }

    public void writeInt64(long value) {
        stream.writeInt64(value);
    }

    public void writeLength(int length) {
        // Lengths are limited to 0..UVARINT29_MAXVALUE; anything outside that range throws.
        writeUVarInt29(length);
    }

    public void writeMap(Map<Object, Object> map, SerializerFieldInfo serializerFieldInfo) {
        writeLength(map.size());
        // Entries go out in the map's own iteration order, each as key then value.
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            writeObject(entry.getKey(), serializerFieldInfo.inlineKey);
            writeObject(entry.getValue(), serializerFieldInfo.inlineComponent);
        }
    }

    public void writeObject(Object object) {
        writeObject(object, null, SerializerFieldInfo.EMPTY);
    }

    public void writeShort(short value) {
        stream.writeInt16(value);
    }

    public void writeUInt32(long value) {
        // Only the low 32 bits of the long are kept; for example 4294967295 is passed on as the
        // int -1.
        stream.writeInt32((int) value);
    }

    /**
     * @param number is number from 0 to {@link Serializer#UVARINT29_MAXVALUE}
     */
    public void writeUVarInt29(int number) {
        if (number < 0) {
            throw SerializerException.die("UVarInt28 can not be negative: " + number);
        }
        if (number > Serializer.UVARINT29_MAXVALUE) {
            throw SerializerException.die("UVarInt28 is too big: " + number);
        }
        // Up to three 7-bit groups are written, lowest first, each with the 0x80 continuation flag
        // while higher bits remain. A value below 128 returns after a single byte, and 300 becomes
        // 0xAC then 0x02.
        int i = 0;
        do {
            if ((number & (~0x7fL)) == 0) {
                stream.writeByte(number);
                return;
            } else {
                stream.writeByte((number & 0x7f) | 0x80);
                number >>>= 7;
            }
        } while ((++i) < 3);

        // After three groups only the top 8 of the 29 bits are left, so the fourth byte holds them
        // whole, with no flag bit.
        if (number > 0) {
            stream.writeByte(number);
        }
    }

    /**
     * required bytes = 1..maxBytesCount
     *
     * @param maxBytesCount     max required bytesCount
     * @param number          is number from 0 to maxBytesCount*255
     */
    @SuppressWarnings("PointlessArithmeticExpression") // for 255 fullBytes is 1
    public void writeUVarIntSum255(int maxBytesCount, int number) {
        if (number < 0) {
            throw SerializerException.die("UVarIntSum can not be negative: " + number);
        }

        int bytesCount = 0;
        // Each full 255 becomes one 0xFF byte and the remainder becomes one final byte. With
        // maxBytesCount 4, 600 gives 255, 255, 90 and 510 gives 255, 255, 0. The value 1020 gives
        // four 255 bytes and no terminator, since the count is already at its maximum.
        int fullBytesCount = number / 255;
        int lastByte = number % 255;

        bytesCount += fullBytesCount;

        // a terminating byte is written unless all maxBytesCount bytes are full
        boolean hasCapacityForLastByte = lastByte > 0 || maxBytesCount > fullBytesCount;
        if (hasCapacityForLastByte) {
            bytesCount += 1;
        }

        // For example 1021 with maxBytesCount 4 needs four full bytes plus a last byte of 1, five
        // in all, and throws.
        if (bytesCount > maxBytesCount) {
            throw SerializerException.die("UVarIntSum is too big required: " + bytesCount + " maxBytesCount: " + maxBytesCount);
        }

        for (int i = 0; i < fullBytesCount; i++) {
            stream.writeByte(255);
        }

        if (hasCapacityForLastByte) {
            stream.writeByte(lastByte);
        }
    }

    public void writeUtfString(String value) {
        stream.writeUtfString(value);
    }

    public void writeObject(Object object, Class inlineClass) {
        writeObject(object, inlineClass, SerializerFieldInfo.EMPTY);
    }

    public void writeObject(Object object, Class inlineClass, SerializerFieldInfo serializerFieldInfo) {
        // An inlined value carries no id, so null has no encoding there and is rejected.
        if (inlineClass != null && object == null) {
            throw new SerializerException("Trying to inline null");
        }
        if (object == null) {
            writeId(Serializer.NULL);
        } else {
            final Class clazz = object.getClass();
            if (clazz.isArray()) {
                if (inlineClass != null) {
                    // An inlined array skips both the header and reference tracking; only its
                    // length and elements are written.
                    writeArrayContent(object, serializerFieldInfo);
                } else {
                    writeArrayInternal(object, serializerFieldInfo);
                }
            } else {
                if (inlineClass != null) {
                    // Inlined objects are written by the inline class's adapter, not by that of
                    // the runtime class, with no class id and no reference entry.
                    serializer.getAdapter(inlineClass).write(this, object, serializerFieldInfo);
                } else {
                    if (tryWriteReference(object)) {
                        final int classId = serializer.getClassId(clazz);
                        writeId(classId);
                        // Both lookups use the exact runtime class, so an instance of an
                        // unregistered subclass throws.
                        serializer.getAdapter(clazz).write(this, object, serializerFieldInfo);
                    }
                }
            }
        }
    }
}
