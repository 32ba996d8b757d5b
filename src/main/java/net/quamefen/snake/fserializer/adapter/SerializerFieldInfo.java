/*
 * Carries optional inline component and key classes for adapters to pass on to the stream; EMPTY
 * leaves both null.
 */
package net.quamefen.snake.fserializer.adapter;

public class SerializerFieldInfo {
    public final Class inlineComponent;
    public final Class inlineKey;

    public SerializerFieldInfo(Class inlineComponent, Class inlineKey) {
        this.inlineComponent = inlineComponent;
        this.inlineKey = inlineKey;
    }

    public static final SerializerFieldInfo EMPTY = new SerializerFieldInfo(null , null);
}
