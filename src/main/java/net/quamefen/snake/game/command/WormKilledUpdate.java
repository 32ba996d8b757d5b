/*
 * Serializable kill notice: a skin id byte and a running kill total.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class WormKilledUpdate {

    public byte skinId;
    public int totalKills;
}
