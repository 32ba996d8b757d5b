/*
 * Reads and writes a Float through the stream's float primitives, and registers each value it
 * reads with the stream before returning it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class FloatAdapter implements SerializerAdapter<Float> {
    /**
     * The class holds no state, so one shared instance is enough.
     */
    public final static FloatAdapter INSTANCE = new FloatAdapter();

    @Override
    public Object instantiateArray(int len) {
        return new Float[len];
    }

    @Override
    public Float read(FInputStream fis, SerializerFieldInfo info) {
        Float res = fis.readFloat();
        fis.registerRef(res);
        return res;
    }

    @Override
    public void write(FOutputStream fos, Float value, SerializerFieldInfo info) {
        fos.writeFloat(value);
    }
}
