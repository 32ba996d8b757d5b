/*
 * Reads and writes a Double through the stream's double primitives, and registers each value it
 * reads with the stream before returning it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class DoubleAdapter implements SerializerAdapter<Double> {
    public final static DoubleAdapter INSTANCE = new DoubleAdapter();

    @Override
    public Object instantiateArray(int len) {
        // A boxed Double array starts with every slot null, not 0.0.
        return new Double[len];
    }

    @Override
    public Double read(FInputStream fis, SerializerFieldInfo info) {
        Double res = fis.readDouble();
        fis.registerRef(res);
        return res;
    }

    @Override
    public void write(FOutputStream fos, Double value, SerializerFieldInfo info) {
        fos.writeDouble(value);
    }
}
