/*
 * Reads and writes a Byte through the stream's byte primitives, and registers each value it reads
 * with the stream before returning it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class ByteAdapter implements SerializerAdapter<Byte> {
    /**
     * The class holds no state, so one shared instance is enough.
     */
    public final static ByteAdapter INSTANCE = new ByteAdapter();

    @Override
    public Object instantiateArray(int len) {
        return new Byte[len];
    }

    @Override
    public Byte read(FInputStream fis, SerializerFieldInfo info) {
        Byte res = fis.readByte();
        fis.registerRef(res);
        return res;
    }

    @Override
    public void write(FOutputStream fos, Byte value, SerializerFieldInfo info) {
        fos.writeByte(value);
    }
}
