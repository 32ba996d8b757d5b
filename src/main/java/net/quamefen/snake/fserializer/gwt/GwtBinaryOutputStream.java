/*
 * Encodes values big-endian into a caller-supplied ArrayBuffer through a DataView, tracking the
 * write position. The buffer is fixed and never grows, so a whole message must fit in it. toBuffer
 * copies out only the written part, so the bytes in the working buffer past the position never
 * reach the result.
 */
package net.quamefen.snake.fserializer.gwt;

import com.google.gwt.typedarrays.shared.ArrayBuffer;
import com.google.gwt.typedarrays.shared.DataView;
import com.google.gwt.typedarrays.shared.TypedArrays;

import java.io.UnsupportedEncodingException;

import net.quamefen.snake.fserializer.BinaryOutputStream;
import net.quamefen.snake.fserializer.SerializerException;

/**
 * Writes into a fixed buffer in the layout of JavaBinaryOutputStream (big-endian; a string is its
 * UTF-8 byte count and bytes).
 */
public class GwtBinaryOutputStream implements BinaryOutputStream {
    private final ArrayBuffer buffer;
    private final DataView view;
    private int position;

    public GwtBinaryOutputStream(ArrayBuffer buffer) {
        this.buffer = buffer;
        this.view = TypedArrays.createDataView(buffer);
    }

    /**
     * A new buffer holding the bytes written so far.
     */
    public ArrayBuffer toBuffer() {
        // Copies bytes 0 to position into a new buffer of exactly that length; for example, 13
        // bytes written into a 4096-byte buffer give a 13-byte result.
        ArrayBuffer result = TypedArrays.createArrayBuffer(position);
        TypedArrays.createUint8Array(result).set(TypedArrays.createUint8Array(buffer, 0, position));
        return result;
    }

    /**
     * There is no underlying resource to release, so close does nothing.
     */
    @Override
    public void close() {
    }

    @Override
    public void writeBoolean(boolean data) {
        writeByte(data ? 1 : 0);
    }

    @Override
    public void writeByte(int data) {
        // setInt8 keeps only the low 8 bits of the int, so 255 and -1 write the same byte.
        view.setInt8(position, data);
        position += 1;
    }

    @Override
    public void writeDouble(double data) {
        view.setFloat64(position, data);
        position += 8;
    }

    @Override
    public void writeFloat(float data) {
        view.setFloat32(position, data);
        position += 4;
    }

    @Override
    public void writeInt16(int data) {
        // setInt16 keeps only the low 16 bits, matching the two bytes that readInt16 consumes.
        view.setInt16(position, data);
        position += 2;
    }

    @Override
    public void writeInt32(int data) {
        view.setInt32(position, data);
        position += 4;
    }

    @Override
    public void writeInt64(long data) {
        // The high word is written first and then the low word, the order in which readInt64 reads
        // them; for example, 0x1FFFFFFFF writes 1 and then -1.
        writeInt32((int) (data >>> 32));
        writeInt32((int) data);
    }

    @Override
    public void writeUtfString(String data) {
        try {
            // The prefix counts UTF-8 bytes, not chars: "é" is one char but two bytes, so it
            // writes 2 and then the two bytes.
            byte[] bytes = data.getBytes("UTF-8");
            writeInt32(bytes.length);
            for (byte b : bytes) {
                // Writing one byte at a time through writeByte advances the position once per
                // byte.
                writeByte(b);
            }
        } catch (UnsupportedEncodingException e) {
            throw SerializerException.die(e);
        }
    }
}
