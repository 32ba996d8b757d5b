/*
 * Serializes one class in two ways: an enum is written as its ordinal, and any other class is
 * built and filled through a generated accessor. The constructor picks the mode once: for an enum
 * class it stores the constants, and otherwise it leaves enumValues null. Reading an object
 * registers the new instance before its fields are read.
 */
package net.quamefen.snake.fserializer.gwt;

import java.util.Arrays;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;
import net.quamefen.snake.fserializer.SerializerException;
import net.quamefen.snake.fserializer.adapter.SerializerAdapter;
import net.quamefen.snake.fserializer.adapter.SerializerFieldInfo;

@SuppressWarnings({"unchecked", "rawtypes"})
public class GwtCustomObjectAdapter implements SerializerAdapter<Object> {
   // Implemented by generated code for each class; instantiate and the field methods run only for
   // non-enum classes here.
   public interface GeneratedObjectAccessor {
      Object instantiate();
      Object instantiateArray(int len);
      void writeFields(Object obj, FOutputStream stream);
      void readFields(Object obj, FInputStream stream);
   }

   private final Enum[] enumValues;
   private final GeneratedObjectAccessor accessor;

   public GwtCustomObjectAdapter(Class clazz, GeneratedObjectAccessor accessor) {
      this.enumValues = clazz.isEnum() ? (Enum[]) clazz.getEnumConstants() : null;
      this.accessor = accessor;
   }

   @Override
   public Object instantiateArray(int len) {
      return accessor.instantiateArray(len);
   }

   @Override
   public Object read(final FInputStream s, SerializerFieldInfo fieldInfo) {
      if (enumValues != null) {
         // The mask reads the short as unsigned, giving ordinals 0..65535; for example, a stored
         // -1 comes back as 65535.
         int ordinal = s.readShort() & 0xFFFF;
         if (ordinal < 0 || ordinal >= enumValues.length) {
            throw SerializerException.die("Ordinal " + ordinal + " is out of enumValues: " + Arrays.toString(enumValues));
         }

         return enumValues[ordinal];
      } else {
         final Object instance = accessor.instantiate();
         // Registered before readFields, so references met while reading the fields can resolve to
         // this same instance.
         s.registerRef(instance);
         accessor.readFields(instance, s);
         return instance;
      }
   }

   public void write(FOutputStream s, Object o, SerializerFieldInfo fieldInfo) {
      if (enumValues != null) {
         int ordinal = ((Enum)o).ordinal();
         if (ordinal > 0xFFFF) {
            throw SerializerException.die("Enum value is out of supported range: " + o);
         }

         // Ordinals above 32767 wrap when cast, e.g. 40000 is written as -25536, and read turns it
         // back into 40000.
         s.writeShort((short) ordinal);
      } else {
         accessor.writeFields(o, s);
      }
   }
}
