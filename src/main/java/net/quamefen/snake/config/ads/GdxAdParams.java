/*
 * Countdown parameters plus a background colour int defaulting to 0xFF.
 */
package net.quamefen.snake.config.ads;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class GdxAdParams extends CountdownAdParams {
    public int backgroundColor = 0xFF;
}
