/*
 * Reads and writes a Long as a 64-bit value through the stream, and registers each value it reads
 * with the stream before returning it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class LongAdapter implements SerializerAdapter<Long> {
    /**
     * The class holds no state, so one shared instance is enough.
     */
    public final static LongAdapter INSTANCE = new LongAdapter();

    @Override
    public Object instantiateArray(int len) {
        return new Long[len];
    }

    @Override
    public Long read(FInputStream fis, SerializerFieldInfo info) {
        Long res = fis.readInt64();
        fis.registerRef(res);
        return res;
    }

    @Override
    public void write(FOutputStream fos, Long value, SerializerFieldInfo info) {
        fos.writeInt64(value);
    }
}
