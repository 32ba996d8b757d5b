/*
 * Delegates both directions to the stream's UTF string methods and returns the string it reads
 * directly. The class holds no state, so a single shared INSTANCE serves.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class StringAdapter implements SerializerAdapter<String> {
    public final static StringAdapter INSTANCE = new StringAdapter();

    @Override
    public Object instantiateArray(int len) {
        // A String array starts with every slot null.
        return new String[len];
    }

    @Override
    public String read(FInputStream fis, SerializerFieldInfo info) {
        return fis.readUtfString();
    }

    @Override
    public void write(FOutputStream fos, String value, SerializerFieldInfo info) {
        fos.writeUtfString(value);
    }
}
