/*
 * Writes each value through a DataOutputStream in big-endian order, giving the layout that both
 * binary input streams read. Every call goes through io, so an IOException becomes an unchecked
 * SerializerException. close closes the wrapped DataOutputStream and the stream beneath it.
 */
package net.quamefen.snake.fserializer.java;

import java.io.DataOutputStream;
import java.io.IOException;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.BinaryOutputStream;
import net.quamefen.snake.fserializer.SerializerException;

/**
 * Writes big-endian values to a DataOutputStream; a string is its UTF-8 byte count (int32) and bytes.
 */
@GwtIncompatible
public class JavaBinaryOutputStream implements BinaryOutputStream {
    private final DataOutputStream out;

    public JavaBinaryOutputStream(DataOutputStream out) {
        this.out = out;
    }

    @Override
    public void close() {
        io(() -> out.close());
    }

    @Override
    public void writeBoolean(boolean data) {
        // writeBoolean writes a single byte, 1 or 0.
        io(() -> out.writeBoolean(data));
    }

    @Override
    public void writeByte(int data) {
        // Only the low 8 bits of the int are written.
        io(() -> out.writeByte(data));
    }

    @Override
    public void writeDouble(double data) {
        io(() -> out.writeDouble(data));
    }

    @Override
    public void writeFloat(float data) {
        io(() -> out.writeFloat(data));
    }

    @Override
    public void writeInt16(int data) {
        // Only the low 16 bits are written; for example, 70000 is stored as 4464.
        io(() -> out.writeShort(data));
    }

    @Override
    public void writeInt32(int data) {
        io(() -> out.writeInt(data));
    }

    @Override
    public void writeInt64(long data) {
        io(() -> out.writeLong(data));
    }

    @Override
    public void writeUtfString(String data) {
        io(() -> {
            byte[] bytes = data.getBytes("UTF-8");
            // This writes an int32 byte count and raw UTF-8 bytes instead of using writeUTF, whose
            // two-byte length and modified UTF-8 the readers here do not decode.
            out.writeInt(bytes.length);
            out.write(bytes);
        });
    }

    /**
     * Lets the lambdas throw the checked IOException, which Runnable does not allow.
     */
    private interface Write {
        void run() throws IOException;
    }

    private static void io(Write write) {
        try {
            write.run();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }
}
