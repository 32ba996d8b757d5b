/*
 * Binds the serializer to GWT ArrayBuffer data. serialize writes into one buffer owned by this
 * instance. deserialize reuses a single binary input stream and FInputStream across calls,
 * pointing them at each new ArrayBuffer, so both paths keep state between calls on the same
 * object.
 */
package net.quamefen.snake.fserializer.gwt;

import com.google.gwt.typedarrays.shared.ArrayBuffer;
import com.google.gwt.typedarrays.shared.TypedArrays;

import net.quamefen.snake.fserializer.BinaryData;
import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;
import net.quamefen.snake.fserializer.Serializer;
import net.quamefen.snake.fserializer.SerializerConfig;

public class GwtSerializer extends Serializer<ArrayBuffer> {
   /**
    * Allocated once and passed to a fresh output stream on every serialize call.
    */
   private final ArrayBuffer arrayBuffer = TypedArrays.createArrayBuffer(1048576); // 1Mb
   private FInputStream inputStreamCached;
   private GwtBinaryInputStream gwtBinaryInputStreamCached;

   public GwtSerializer(SerializerConfig serializerConfig) {
      super(serializerConfig);
   }

   public FInputStream createInputStream(ArrayBuffer buf) {
      return createInputStream(new GwtBinaryInputStream(buf));
   }

   public FInputStream createInputStream(GwtBinaryInputStream stream) {
      return new FInputStream(this, stream);
   }

   public FOutputStream createOutputStream(GwtBinaryOutputStream stream) {
      return new FOutputStream(this, stream);
   }

   public BinaryData serializeBinary(Object o) {
      // Wraps the serialized bytes in an input stream, so that deserializeBinary can read this
      // BinaryData later.
      return new GwtBinaryData(new GwtBinaryInputStream(serialize(o)));
   }

   public FInputStream deserializeBinary(BinaryData bin) {
      // The cast needs a GwtBinaryData, such as one from serializeBinary; any other BinaryData
      // throws ClassCastException.
      return createInputStream(((GwtBinaryData) bin).getInputStream());
   }

   public Object deserialize(ArrayBuffer bytes) {
      // Created on the first call; later calls only point the cached stream at the new bytes.
      if (gwtBinaryInputStreamCached == null) {
         gwtBinaryInputStreamCached = new GwtBinaryInputStream(bytes);
      } else {
         gwtBinaryInputStreamCached.setBufferArray(bytes);
      }

      if (inputStreamCached == null) {
         inputStreamCached = new FInputStream(this, gwtBinaryInputStreamCached);
      } else {
         inputStreamCached.setStream(gwtBinaryInputStreamCached);
      }

      return inputStreamCached.readObject();
   }

   @Override
   public ArrayBuffer serialize(Object o) {
      // Each call starts a new output stream over the shared arrayBuffer.
      GwtBinaryOutputStream binaryOutputStream = new GwtBinaryOutputStream(arrayBuffer);
      createOutputStream(binaryOutputStream).writeObject(o);
      return binaryOutputStream.toBuffer();
   }
}
