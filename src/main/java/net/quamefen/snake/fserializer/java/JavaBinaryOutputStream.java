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
        try {
            out.close();
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void writeBoolean(boolean data) {
        try {
            out.writeBoolean(data);
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void writeByte(int data) {
        try {
            out.writeByte(data);
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void writeDouble(double data) {
        try {
            out.writeDouble(data);
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void writeFloat(float data) {
        try {
            out.writeFloat(data);
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void writeInt16(int data) {
        try {
            out.writeShort(data);
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void writeInt32(int data) {
        try {
            out.writeInt(data);
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void writeInt64(long data) {
        try {
            out.writeLong(data);
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }

    @Override
    public void writeUtfString(String data) {
        try {
            byte[] bytes = data.getBytes("UTF-8");
            out.writeInt(bytes.length);
            out.write(bytes);
        } catch (IOException e) {
            throw SerializerException.die(e);
        }
    }
}
