/*
 * Reads and writes a Short through the stream's short primitives, and registers each value it
 * reads before returning it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class ShortAdapter implements SerializerAdapter<Short> {
    public final static ShortAdapter INSTANCE = new ShortAdapter();

    @Override
    public Object instantiateArray(int len) {
        return new Short[len];
    }

    @Override
    public Short read(FInputStream fis, SerializerFieldInfo info) {
        // The cast to short lets the result box as Short; if readShort returns a wider value, only
        // its low 16 bits are kept.
        Short res = (short) fis.readShort();
        fis.registerRef(res);
        return res;
    }

    @Override
    public void write(FOutputStream fos, Short value, SerializerFieldInfo info) {
        fos.writeShort(value);
    }
}
