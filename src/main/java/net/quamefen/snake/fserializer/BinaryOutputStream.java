/*
 * Contract for writing booleans, bytes, floating-point values, 16-, 32- and 64-bit integers and
 * UTF strings; writeByte and writeInt16 take int arguments, and FOutputStream.close calls close.
 */
package net.quamefen.snake.fserializer;

public interface BinaryOutputStream {
    void close();
    void writeBoolean(boolean data);
    void writeByte(int data);
    void writeDouble(double data);
    void writeFloat(float data);
    void writeInt16(int data);
    void writeInt32(int data);
    void writeInt64(long data);
    void writeUtfString(String data);
}
