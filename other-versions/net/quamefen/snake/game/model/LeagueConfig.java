/*
 * Pairs a league's rating value with its essence reward for serialization.
 */
package net.quamefen.snake.game.model;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class LeagueConfig {

  public int rating;
  public int essenceReward;
}
