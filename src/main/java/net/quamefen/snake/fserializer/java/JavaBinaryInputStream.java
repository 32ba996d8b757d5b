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
        try {
            return in.readBoolean();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public byte readByte() {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public double readDouble() {
        try {
            return in.readDouble();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public float readFloat() {
        try {
            return in.readFloat();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public int readInt16() {
        try {
            return in.readShort();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public int readInt32() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public long readInt64() {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public String readUtfString() {
        try {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }
}
