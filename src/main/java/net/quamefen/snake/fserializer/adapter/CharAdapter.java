/*
 * Reads and writes a Character through the stream's char primitives, and registers each value it
 * reads with the stream before returning it.
 */
package net.quamefen.snake.fserializer.adapter;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public class CharAdapter implements SerializerAdapter<Character> {
    public final static CharAdapter INSTANCE = new CharAdapter();

    @Override
    public Object instantiateArray(int len) {
        // A boxed Character array starts with every slot null, not the zero char.
        return new Character[len];
    }

    @Override
    public Character read(FInputStream fis, SerializerFieldInfo info) {
        Character res = fis.readChar();
        fis.registerRef(res);
        return res;
    }

    @Override
    public void write(FOutputStream fos, Character value, SerializerFieldInfo info) {
        fos.writeChar(value);
    }
}
