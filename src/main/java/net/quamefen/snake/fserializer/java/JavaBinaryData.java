/*
 * Holds serialized bytes and a ByteArrayInputStream over them. reset replaces the stream with a
 * new one that starts at the first byte, and the constructor calls reset so getInputStream works
 * at once.
 */
package net.quamefen.snake.fserializer.java;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.BinaryData;

/**
 * Serialized bytes, read from the start again after reset().
 */
@GwtIncompatible
public class JavaBinaryData implements BinaryData {
    private final byte[] bytes;
    private ByteArrayInputStream stream;

    public JavaBinaryData(byte[] bytes) {
        this.bytes = bytes;
        reset();
    }

    public InputStream getInputStream() {
        // A caller that kept an earlier stream goes on reading that stream; reset only affects
        // what later getInputStream calls return.
        return stream;
    }

    @Override
    public boolean hasNext() {
        // For a ByteArrayInputStream, available() is the exact count of unread bytes, so hasNext
        // turns false exactly at the end.
        return stream.available() > 0;
    }

    @Override
    public void reset() {
        stream = new ByteArrayInputStream(bytes);
    }
}
