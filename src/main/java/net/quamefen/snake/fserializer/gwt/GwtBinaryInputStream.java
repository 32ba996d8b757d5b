/*
 * Decodes big-endian values from a browser ArrayBuffer through a DataView and a byte position.
 * Each read advances the position by the width of its value: 1, 2, 4 or 8 bytes. setBufferArray
 * rebinds the view and rewinds, while reset only rewinds. hasNext compares the position with the
 * buffer's byte length.
 */
package net.quamefen.snake.fserializer.gwt;

import com.google.gwt.typedarrays.shared.ArrayBuffer;
import com.google.gwt.typedarrays.shared.DataView;
import com.google.gwt.typedarrays.shared.TypedArrays;

import java.io.UnsupportedEncodingException;

import net.quamefen.snake.fserializer.BinaryInputStream;
import net.quamefen.snake.fserializer.SerializerException;

/**
 * Reads what GwtBinaryOutputStream (or JavaBinaryOutputStream) writes.
 */
public class GwtBinaryInputStream implements BinaryInputStream {
    private DataView view;
    private int position;

    public GwtBinaryInputStream(ArrayBuffer buffer) {
        setBufferArray(buffer);
    }

    /**
     * Rebinds this stream to other bytes, read from their start.
     */
    public void setBufferArray(ArrayBuffer buffer) {
        this.view = TypedArrays.createDataView(buffer);
        this.position = 0;
    }

    public boolean hasNext() {
        return position < view.byteLength();
    }

    public void reset() {
        position = 0;
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero byte reads as true, not only 1.
        return readByte() != 0;
    }

    @Override
    public byte readByte() {
        // DataView getters read big-endian by default, which matches the byte order the Java
        // writer uses.
        byte value = view.getInt8(position);
        position += 1;
        return value;
    }

    @Override
    public double readDouble() {
        double value = view.getFloat64(position);
        position += 8;
        return value;
    }

    @Override
    public float readFloat() {
        float value = view.getFloat32(position);
        position += 4;
        return value;
    }

    @Override
    public int readInt16() {
        // The signed 16-bit value widens to int with its sign kept; for example, bytes FF FE give
        // -2.
        short value = view.getInt16(position);
        position += 2;
        return value;
    }

    @Override
    public int readInt32() {
        int value = view.getInt32(position);
        position += 4;
        return value;
    }

    @Override
    public long readInt64() {
        // The high half is read into a local first, so the two reads happen in stream order.
        long high = readInt32();
        // The low half is masked to unsigned so that its sign bits do not spread over the high
        // half; for example, halves 1 and -1 give 0x1FFFFFFFF, which is 8589934591.
        return (high << 32) | (readInt32() & 0xFFFFFFFFL);
    }

    @Override
    public String readUtfString() {
        // The int32 prefix counts UTF-8 bytes, not characters; a prefix of 0 gives the empty
        // string.
        byte[] bytes = new byte[readInt32()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = readByte();
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Turns the checked encoding exception into an unchecked serializer failure.
            throw SerializerException.die(e);
        }
    }
}
