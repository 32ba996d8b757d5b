/*
 * Serializable parameters with an optional click URL and a close delay in seconds, zero unless
 * set; GdxAdParams extends it.
 */
package net.quamefen.snake.config.ads;

import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class CountdownAdParams extends AdParams {

    @CanBeNull
    @SerializerNullable
    public String clickUrl;

    public int closeAfterSeconds;
}
