package net.quamefen.snake.fserializer;

import net.quamefen.snake.protocol.Version;

/**
 * Builds the serializer config of one protocol version; the tools instantiate it by class name.
 */
public interface SerializerFactory {
    SerializerConfig createConfig(Version protocolVersion);

    Serializer createSerializer(Version protocolVersion);

    default SerializerConfig createConfig() {
        return createConfig(Version.getLast());
    }
}
