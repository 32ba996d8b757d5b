/*
 * Serializable minimap image as raw bytes. The field may be null and stays null until it is
 * assigned.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class MinimapUpdate {

    @CanBeNull
    @SerializerNullable
    public byte[] imageBytes;

}
