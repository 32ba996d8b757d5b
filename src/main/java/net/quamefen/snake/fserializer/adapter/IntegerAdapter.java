/*
 * Reads and writes an Integer as a 32-bit value through the stream, and registers each value it
 * reads with the stream before returning it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class IntegerAdapter implements SerializerAdapter<Integer> {
    public final static IntegerAdapter INSTANCE = new IntegerAdapter();

    @Override
    public Object instantiateArray(int len) {
        // A boxed Integer array starts with every slot null, not 0.
        return new Integer[len];
    }

    @Override
    public Integer read(FInputStream fis, SerializerFieldInfo info) {
        Integer res = fis.readInt32();
        fis.registerRef(res);
        return res;
    }

    @Override
    public void write(FOutputStream fos, Integer value, SerializerFieldInfo info) {
        fos.writeInt32(value);
    }
}
