/*
 * Pairs a league's rating with its essence reward; both default to zero.
 */
package net.quamefen.snake.config.game.model;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class LeagueConfig {
    public int essenceReward;

    public int rating;
}
