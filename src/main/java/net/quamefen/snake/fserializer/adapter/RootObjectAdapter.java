/*
 * Stands in for a root object that carries no data. Write emits nothing, and read consumes nothing
 * from the stream; it creates a new plain Object and registers it with the stream before returning
 * it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class RootObjectAdapter implements SerializerAdapter<Object> {
    public final static RootObjectAdapter INSTANCE = new RootObjectAdapter();

    @Override
    public Object instantiateArray(int len) {
        return new Object[len];
    }

    @Override
    public Object read(FInputStream fis, SerializerFieldInfo info) {
        Object root = new Object();
        fis.registerRef(root);
        return root;
    }

    @Override
    public void write(FOutputStream fos, Object value, SerializerFieldInfo info) {
        // nothing
    }
}
