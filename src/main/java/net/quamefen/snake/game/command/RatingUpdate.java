package net.quamefen.snake.game.command;

import java.util.List;
import java.util.Map;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * The leaderboard: the top rows, the player's place (-1 without a snake) among ratingCount snakes,
 * and the party members' weights by snake id.
 */
@GameSerializable
public class RatingUpdate {
    public int ratingPosition;
    public int ratingCount;
    public List<RatingItem> top;
    public Map<Integer, Integer> party;
}
