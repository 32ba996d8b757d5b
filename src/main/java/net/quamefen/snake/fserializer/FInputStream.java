/*
 * Reads objects back from a BinaryInputStream in the layout FOutputStream writes. readObject
 * either reads a type id (0 null, 1 back-reference, 2 object array, 3 primitive array, anything
 * else a class id resolved by the Serializer) or, when the caller passes an inline class, reads no
 * id and uses that class. Non-array values go to the class's adapter, which calls back into this
 * stream for its fields; arrays are filled here. With reference tracking enabled in the
 * serializer's config, objects are numbered in the order registerRef is called, so registration
 * order must match the writer's numbering for back-references to resolve.
 */
package net.quamefen.snake.fserializer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.quamefen.snake.fserializer.adapter.SerializerFieldInfo;

public class FInputStream {
    private final Serializer serializer;
    private BinaryInputStream stream;
    /**
     * Maps reference number to decoded object; null when tracking is off, in which case
     * registerRef does nothing and a back-reference is an error.
     */
    private final Map<Short, Object> refs;

    public FInputStream(Serializer serializer, BinaryInputStream stream) {
        this.serializer = serializer;
        this.stream = stream;
        this.refs = serializer.getConfig().trackReferences ? new LinkedHashMap<Short, Object>() : null;
    }

    private Object getRefObject() {
        if (refs == null) {
            throw new SerializerException("References are not tracked");
        }

        // The reference number is a raw 16-bit value following id 1.
        short refId = (short) readShort();
        Object ref = refs.get(refId);
        if (ref == null) {
            throw new SerializerException("Wrong refId: " + refId);
        }

        return ref;
    }

    public Serializer getSerializer() {
        return serializer;
    }

    public Object readArray(Class arrayType, SerializerFieldInfo info) {
        // arrayType is the element class, as readObject passes it; the length precedes the
        // elements.
        final int length = readLength();
        Object array = getSerializer().instantiateArray(arrayType, length);
        // Registered before the elements are read so an element that refers back to this array
        // resolves to it.
        registerRef(array);

        if (array instanceof Object[]) {
            for (int i = 0; i < length; i++) {
                ((Object[]) array)[i] = readObject(info.inlineComponent);
            }
        } else if (array instanceof boolean[]) {
            for (int i = 0; i < length; i++) {
                ((boolean[]) array)[i] = readBoolean();
            }
        } else if (array instanceof byte[]) {
            for (int i = 0; i < length; i++) {
                ((byte[]) array)[i] = readByte();
            }
        } else if (array instanceof short[]) {
            for (int i = 0; i < length; i++) {
                ((short[]) array)[i] = (short) readShort();
            }
        } else if (array instanceof int[]) {
            for (int i = 0; i < length; i++) {
                ((int[]) array)[i] = readInt32();
            }
        } else if (array instanceof long[]) {
            for (int i = 0; i < length; i++) {
                ((long[]) array)[i] = readInt64();
            }
        } else if (array instanceof float[]) {
            for (int i = 0; i < length; i++) {
                ((float[]) array)[i] = readFloat();
            }
        } else if (array instanceof double[]) {
            for (int i = 0; i < length; i++) {
                ((double[]) array)[i] = readDouble();
            }
        } else if (array instanceof char[]) {
            for (int i = 0; i < length; i++) {
                ((char[]) array)[i] = readChar();
            }
        } else {
            throw SerializerException.shouldNeverReachHere("Unknown arrayType: " + arrayType);
        }

        return array;
    }

    public boolean readBoolean() {
        return stream.readBoolean();
    }

    public byte readByte() {
        return stream.readByte();
    }

    public char readChar() {
        // Reads 16 bits and keeps them as an unsigned UTF-16 unit.
        return (char)stream.readInt16();
    }

    @SuppressWarnings("unchecked")
    public void readCollection(Collection<Object> result, int length, Class componentClass) {
        // Registers before adding elements so nested back-references reach the partly filled
        // collection; the length is passed in rather than read here.
        registerRef(result);
        for (int i = 0; i < length; i++) {
            result.add(readObject(componentClass));
        }
    }

    public double readDouble() {
        return stream.readDouble();
    }

    public float readFloat() {
        return stream.readFloat();
    }

    public int readId() {
        return readUVarIntSum255(4);
    }

    public int readInt32() {
        return stream.readInt32();
    }

    public long readInt64() {
        return stream.readInt64();
    }

    public int readLength() {
        return readUVarInt29();
    }

    @SuppressWarnings("unchecked")
    public void readMap(Map<Object, Object> result, int length, SerializerFieldInfo info) {
        registerRef(result);
        for (int i = 0; i < length; i++) {
            // Key then value for each entry, the order FOutputStream.writeMap writes them.
            result.put(readObject(info.inlineKey), readObject(info.inlineComponent));
        }
    }

    public Object readObject() {
        return readObject(null, SerializerFieldInfo.EMPTY);
    }

    public int readShort() {
        return stream.readInt16();
    }

    public long readUInt32() {
        // Masking keeps all 32 bits as a non-negative long, e.g. 0xFFFFFFFF reads as 4294967295.
        return stream.readInt32() & 0xFFFFFFFFL;
    }

    /**
     * Up to three bytes carry 7 bits each with 0x80 as a continuation bit; a fourth byte, if
     * reached, supplies 8 full bits at shift 21, giving 29 bits. Bytes 0xAC 0x02 decode as 44 + (2
     * << 7) = 300.
     */
    public int readUVarInt29() {
        int result = 0;

        for (int i = 0; i < 3; i++) {
            byte b = stream.readByte();
            result |= (b & 0x7F) << i * 7;
            if ((b & 0x80) == 0) {
                return result;
            }
        }

        result |= (stream.readByte() & 0xFF) << 21;
        return result;
    }

    /**
     * Sums bytes until one is below 0xFF or sizeLimit bytes are read: 0xFF 0x2D gives 255 + 45 =
     * 300, 0xFF 0x00 gives 255, and four 0xFF bytes give 1020, the maximum for a limit of 4.
     */
    public int readUVarIntSum255(int sizeLimit) {
        int prefix = 0;
        int suffix = 0;
        int b;
        do {
            b = stream.readByte() & 0xFF;
            if (b == 0xFF) {
                suffix += b;
            } else {
                return suffix + b;
            }
        } while (++prefix < sizeLimit);
        return suffix;
    }

    public String readUtfString() {
        String value = stream.readUtfString();
        registerRef(value);
        return value;
    }

    public void registerRef(Object o) {
        if (refs != null) {
            // The next number is the current map size, so numbers run 0, 1, 2 in registration
            // order.
            refs.put((short) refs.size(), o);
        }
    }

    public void setStream(BinaryInputStream stream) {
        this.stream = stream;
        // Clearing restarts numbering at 0, so references from the previous stream cannot resolve
        // against the new one.
        if (refs != null) this.refs.clear();
    }

    public Object readObject(Class inlineClass) {
        return readObject(inlineClass, SerializerFieldInfo.EMPTY);
    }

    public Object readObject(Class inlineClass, SerializerFieldInfo info) {
        // An inline class means the writer omitted the type id; an inline array class switches to
        // its component type.
        Class cls = inlineClass;
        boolean isArray = false;
        int id;

        if (cls == null) {
            id = readId();

            if (id == 0) {
                return null;
            } else if (id == 1) {
                return getRefObject();
            } else if (id == 3) { // primitive array
                // The following id selects a primitive element type, not a class.
                cls = Serializer.getArrayPrimitiveType(readId());
                isArray = true;
            } else if (id == 2) { // array
                int componentTypeId = readId();
                cls = serializer.getClassById(componentTypeId);
                isArray = true;
            } else {
                cls = serializer.getClassById(id);
            }
        } else if (cls.isArray()) {
            cls = cls.getComponentType();
            isArray = true;
        }

        if (isArray) {
            return readArray(cls, info);
        } else {
            return serializer.getAdapter(cls).read(this, info);
        }
    }
}
