/*
 * Converts objects to and from byte arrays by wrapping JDK data streams in Java binary stream
 * adapters, which the base serializer's object streams then drive. serialize writes one object
 * into an in-memory buffer and returns its bytes. deserialize reads one object back from such
 * bytes. clone chains the two calls, and the binary-data methods route through JavaBinaryData.
 */
package net.quamefen.snake.fserializer.java;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.BinaryData;
import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;
import net.quamefen.snake.fserializer.JavaFOutputStream;
import net.quamefen.snake.fserializer.Serializer;
import net.quamefen.snake.fserializer.SerializerConfig;

@GwtIncompatible
public class JavaSerializer extends Serializer<byte[]> {
    private static final Logger LOG = LoggerFactory.getLogger(JavaSerializer.class);

    public JavaSerializer(final SerializerConfig config) {
        super(config);

        LOG.info("Protocol version: {} registered ids: {} name: {}", config.protocolVersionUInt, config.adapterMap.size(), config.name);
    }

    @SuppressWarnings("unchecked")
    public <T> T clone(final T obj) {
        // The unchecked cast is not verified here, so a read-back object of another type fails
        // only when the caller uses it as T.
        return (T)deserialize(serialize(obj));
    }

    public FInputStream createInputStream(final InputStream stream) {
        return new FInputStream(this, new JavaBinaryInputStream(new DataInputStream(stream)));
    }

    public FOutputStream createOutputStream(final OutputStream stream) {
        return new JavaFOutputStream(this, new JavaBinaryOutputStream(new DataOutputStream(stream)));
    }

    @Override
    public FInputStream deserializeBinary(final BinaryData data) {
        // Only JavaBinaryData is accepted; any other BinaryData throws ClassCastException at this
        // cast.
        final JavaBinaryData binaryData = (JavaBinaryData) data;
        return createInputStream(binaryData.getInputStream());
    }

    @Override
    public BinaryData serializeBinary(final Object object) {
        return new JavaBinaryData(serialize(object));
    }

    @Override
    public Object deserialize(final byte[] bytes) {
        return createInputStream(new ByteArrayInputStream(bytes)).readObject();
    }

    @Override
    public byte[] serialize(final Object obj) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The buffer is read only after writeObject returns, so the array holds everything written
        // for obj.
        createOutputStream(bos).writeObject(obj);
        return bos.toByteArray();
    }
}
