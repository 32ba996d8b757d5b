/*
 * Contract for binary data that reports whether more remains and can be reset.
 */
package net.quamefen.snake.fserializer;

public interface BinaryData {
    boolean hasNext();
    void reset();
}
