/*
 * Reads each value from a DataInputStream, which is big-endian and so matches
 * JavaBinaryOutputStream. Every call goes through io, so an IOException becomes an unchecked
 * SerializerException. That includes the EOFException thrown when input ends mid-value.
 */
package net.quamefen.snake.fserializer.java;

import java.io.DataInputStream;
import java.io.IOException;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.BinaryInputStream;
import net.quamefen.snake.fserializer.SerializerException;

/**
 * Reads what JavaBinaryOutputStream writes.
 */
@GwtIncompatible
public class JavaBinaryInputStream implements BinaryInputStream {
    private final DataInputStream in;

    public JavaBinaryInputStream(DataInputStream in) {
        this.in = in;
    }

    @Override
    public boolean readBoolean() {
        return io(() -> in.readBoolean());
    }

    @Override
    public byte readByte() {
        return io(() -> in.readByte());
    }

    @Override
    public double readDouble() {
        return io(() -> in.readDouble());
    }

    @Override
    public float readFloat() {
        return io(() -> in.readFloat());
    }

    @Override
    public int readInt16() {
        // readShort sign-extends, so the int keeps the negative value; for example, bytes FF FE
        // give -2.
        return io(() -> (int) in.readShort());
    }

    @Override
    public int readInt32() {
        return io(() -> in.readInt());
    }

    @Override
    public long readInt64() {
        return io(() -> in.readLong());
    }

    @Override
    public String readUtfString() {
        return io(() -> {
            byte[] bytes = new byte[in.readInt()];
            // readFully either fills the whole array or throws EOFException; it never returns a
            // short string from a truncated stream.
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        });
    }

    /**
     * Lets the lambdas throw the checked IOException, which the standard functional interfaces do
     * not allow.
     */
    private interface Read<T> {
        T run() throws IOException;
    }

    private static <T> T io(Read<T> read) {
        try {
            return read.run();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }
}
