/*
 * A serializer adapter for the shared empty map. write emits no bytes, and read returns
 * Collections.emptyMap() after registering it with the input stream's reference table.
 */
package net.quamefen.snake.fserializer.adapter;

import java.util.Collections;
import java.util.Map;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

/**
 * Collections.emptyMap(): its class id alone says it all, so nothing more is written.
 */
public class EmptyMapAdapter implements SerializerAdapter<Map> {
    public final static EmptyMapAdapter INSTANCE = new EmptyMapAdapter();

    @Override
    public Object instantiateArray(int len) {
        return new Map[len];
    }

    @Override
    public Map read(FInputStream fis, SerializerFieldInfo info) {
        Map value = Collections.emptyMap();
        // The value is registered even though no bytes were read, so this read takes part in the
        // stream's reference bookkeeping like any other object.
        fis.registerRef(value);
        return value;
    }

    @Override
    public void write(FOutputStream fos, Map value, SerializerFieldInfo info) {
        // nothing
    }
}
