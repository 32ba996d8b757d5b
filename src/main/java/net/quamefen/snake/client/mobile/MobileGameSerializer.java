package net.quamefen.snake.client.mobile;

import net.quamefen.snake.client.protocol.GameSerializerMeta;
import net.quamefen.snake.fserializer.SerializerConfigBuilder;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.protocol.Version;

/**
 * The client's serializer: the classes of GameSerializerMeta (the list JavaSerializerGenerator writes
 * from GameSerializerFactory, since a device cannot scan its classes) under the latest protocol
 * version, with the factory's settings, so both sides agree on ids and version.
 */
public class MobileGameSerializer {
    private static JavaSerializer instance;

    private MobileGameSerializer() {
    }

    public static synchronized JavaSerializer get() {
        if (instance == null) {
            instance = new JavaSerializer(new SerializerConfigBuilder(Version.getLast())
                    .trackReferences(false)
                    .registerCustomClasses(GameSerializerMeta.CUSTOM_CLASSES)
                    .build());
        }
        return instance;
    }
}
