/*
 * A serializer adapter for the shared empty list. write emits no bytes, and read returns
 * Collections.emptyList() after registering it with the input stream's reference table.
 */
package net.quamefen.snake.fserializer.adapter;

import java.util.Collections;
import java.util.List;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

/**
 * Collections.emptyList(): its class id alone says it all, so nothing more is written.
 */
public class EmptyListAdapter implements SerializerAdapter<List> {
    public final static EmptyListAdapter INSTANCE = new EmptyListAdapter();

    @Override
    public Object instantiateArray(int len) {
        return new List[len];
    }

    @Override
    public List read(FInputStream fis, SerializerFieldInfo info) {
        List value = Collections.emptyList();
        // The value is registered even though no bytes were read, so this read takes part in the
        // stream's reference bookkeeping like any other object.
        fis.registerRef(value);
        return value;
    }

    @Override
    public void write(FOutputStream fos, List value, SerializerFieldInfo info) {
        // nothing
    }
}
