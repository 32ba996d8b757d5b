/*
 * Per-type contract: write encodes a value, read decodes one, and instantiateArray creates an
 * array of that type.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public interface SerializerAdapter<T> {
    Object instantiateArray(int len);
    T read(FInputStream fis, SerializerFieldInfo info);
    void write(FOutputStream fos, T value, SerializerFieldInfo info);
}
