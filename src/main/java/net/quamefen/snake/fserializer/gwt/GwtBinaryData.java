/*
 * Presents a GwtBinaryInputStream as BinaryData. hasNext and reset are passed straight to that
 * stream, so callers can check for remaining bytes and rewind to the first byte.
 */
package net.quamefen.snake.fserializer.gwt;

import net.quamefen.snake.fserializer.BinaryData;

public class GwtBinaryData implements BinaryData {
    private final GwtBinaryInputStream inputStream;

    public GwtBinaryData(GwtBinaryInputStream inputStream) {
        this.inputStream = inputStream;
    }

    public GwtBinaryInputStream getInputStream() {
        return inputStream;
    }

    @Override
    public boolean hasNext() {
        return inputStream.hasNext();
    }

    @Override
    public void reset() {
        inputStream.reset();
    }
}
