package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * The first message on a game server connection: the ticket that the portal's startPlay gave.
 */
@GameSerializable
public class HelloMessage {
    public String gameTicket;

    public HelloMessage() {
    }

    public HelloMessage(String gameTicket) {
        this.gameTicket = gameTicket;
    }
}
