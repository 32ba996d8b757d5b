/*
 * A serializer adapter for the shared empty set. write emits no bytes, and read returns
 * Collections.emptySet() after registering it with the input stream's reference table.
 */
package net.quamefen.snake.fserializer.adapter;

import java.util.Collections;
import java.util.Set;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

/**
 * Collections.emptySet(): its class id alone says it all, so nothing more is written.
 */
public class EmptySetAdapter implements SerializerAdapter<Set> {
    public final static EmptySetAdapter INSTANCE = new EmptySetAdapter();

    @Override
    public Object instantiateArray(int len) {
        return new Set[len];
    }

    @Override
    public Set read(FInputStream fis, SerializerFieldInfo info) {
        Set value = Collections.emptySet();
        // The value is registered even though no bytes were read, so this read takes part in the
        // stream's reference bookkeeping like any other object.
        fis.registerRef(value);
        return value;
    }

    @Override
    public void write(FOutputStream fos, Set value, SerializerFieldInfo info) {
        // nothing
    }
}
