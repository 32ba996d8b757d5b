package net.quamefen.snake.game.command;

import java.util.Map;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * The snakes of the player's party, by snake id.
 */
@GameSerializable
public class PartyUpdate {
    public Map<Integer, Integer> party;
}
