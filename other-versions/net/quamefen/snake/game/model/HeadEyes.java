/*
 * Holds the eye settings for a snake head, with every float defaulting to .5 and the colour to
 * 0xffffff.
 */
package net.quamefen.snake.game.model;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class HeadEyes {

  public float ballRadius = .5f;
  public float ballDisplacementX = .5f;
  public float ballDisplacementY = .5f;
  public float pupilRadius = .5f;
  public float pupilDistance = .5f;
  public int color = 0xffffff;

}
