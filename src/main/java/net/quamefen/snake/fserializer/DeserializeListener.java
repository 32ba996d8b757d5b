/*
 * Callback interface with one no-argument method, onDeserializationComplete, returning nothing.
 */
package net.quamefen.snake.fserializer;

public interface DeserializeListener {
    void onDeserializationComplete();
}
