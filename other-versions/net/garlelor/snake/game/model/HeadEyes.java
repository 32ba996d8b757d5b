package net.garlelor.snake.game.model;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class HeadEyes {

    public float ballRadius = 0.5f;
    public float ballDisplacementX = 0.5f, ballDisplacementY = 0.5f;

    // RELATES TO BALL RADIUS
    public float pupilRadius = 0.5f;

    // RELATES TO BALL RADIUS AND DISPLACEMENT
    public float pupilDistance = 0.5f;

    /**
     * Packed int colour. The default 0xFFFFFF is white when read as RGB.
     */
    public int color = 0xFFFFFF;
}
