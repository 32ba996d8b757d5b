/*
 * Reads and writes a Boolean through the stream's boolean primitives, and registers each value it
 * reads with the stream before returning it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class BooleanAdapter implements SerializerAdapter<Boolean> {
    public final static BooleanAdapter INSTANCE = new BooleanAdapter();

    @Override
    public Object instantiateArray(int len) {
        // A boxed Boolean array starts with every slot null, not false.
        return new Boolean[len];
    }

    @Override
    public Boolean read(FInputStream fis, SerializerFieldInfo info) {
        Boolean res = fis.readBoolean();
        fis.registerRef(res);
        return res;
    }

    @Override
    public void write(FOutputStream fos, Boolean value, SerializerFieldInfo info) {
        fos.writeBoolean(value);
    }
}
