/*
 * Holds the sizes, offsets and color for drawing a head's eyes as public fields with defaults,
 * marked for the game serializer.
 */
package net.quamefen.snake.config.game.model;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class HeadEyes {
    public float ballRadius = 0.5f;
    public float ballDisplacementX = 0.5f;
    public float ballDisplacementY = 0.5f;
    public float pupilRadius = 0.5f;
    public float pupilDistance = 0.5f;
    public int color = 0xffffff;
}
