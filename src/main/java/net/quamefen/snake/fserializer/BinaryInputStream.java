/*
 * Contract for reading booleans, bytes, floating-point values, 16-, 32- and 64-bit integers and
 * UTF strings from a binary source.
 */
package net.quamefen.snake.fserializer;

public interface BinaryInputStream {
    boolean readBoolean();
    byte readByte();
    double readDouble();
    float readFloat();
    int readInt16();
    int readInt32();
    long readInt64();
    String readUtfString();
}
