package net.quamefen.snake.fserializer.gwt;

import java.util.ArrayList;
import java.util.List;

import net.quamefen.snake.fserializer.SerializerConfig;
import net.quamefen.snake.fserializer.SerializerConfig.AdapterConfig;

/**
 * The base of the factory that GwtSerializerGenerator writes: the generated part lists the custom
 * adapters, name, version and reference tracking that the generator read from the JVM factory, so
 * the browser gets the same class ids and protocol version.
 */
public abstract class GwtSerializerFactoryBase {

    protected abstract String getName();

    protected abstract long getProtocolVersion();

    protected abstract boolean getTrackReferences();

    protected abstract void fillCustomAdapters(List<AdapterConfig> adapters);

    public SerializerConfig createConfig() {
        List<AdapterConfig> adapters = new ArrayList<AdapterConfig>();
        fillCustomAdapters(adapters);
        return new SerializerConfig(getName(), SerializerConfig.buildAdapterMap(adapters), getProtocolVersion(), getTrackReferences());
    }

    public GwtSerializer createSerializer() {
        return new GwtSerializer(createConfig());
    }
}
