/*
 * Builds the serializer config and JavaSerializer for a protocol version. createConfig disables
 * reference tracking and registers FServiceCall, FServiceError and Signed. It then registers every
 * class under net.quamefen.snake that carries @GameSerializable. createSerializer wraps a fresh
 * config, and createJava is a static shortcut through a new instance. Because it implements
 * SerializerFactory with an implicit public no-arg constructor, its name can be passed to
 * JavaSerializerGenerator.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.fserializer.ClassScanner;
import net.quamefen.snake.fserializer.SerializerConfig;
import net.quamefen.snake.fserializer.SerializerConfigBuilder;
import net.quamefen.snake.fserializer.SerializerFactory;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;
import net.quamefen.snake.protocol.Version;

@GwtIncompatible
public class GameSerializerFactory implements SerializerFactory {

    public static JavaSerializer createJava(Version protocolVersion) {
        return new GameSerializerFactory().createSerializer(protocolVersion);
    }

    @Override
    public SerializerConfig createConfig(Version protocolVersion) {
        // The three explicit classes are registered before the scanned ones. Each call builds a
        // new config.
        return new SerializerConfigBuilder(protocolVersion)
                .trackReferences(false)
                .registerCustomClasses(FServiceCall.class, FServiceError.class, Signed.class)
                .registerCustomClasses(getCustomClasses())
                .build();
    }

    public Class[] getCustomClasses() {
        // Scans the package on every call, so createConfig repeats the scan each time it runs.
        return ClassScanner.scanAnnotatedClasses("net.quamefen.snake", GameSerializable.class);
    }

    @Override
    public JavaSerializer createSerializer(Version protocolVersion) {
        return new JavaSerializer(createConfig(protocolVersion));
    }

}
