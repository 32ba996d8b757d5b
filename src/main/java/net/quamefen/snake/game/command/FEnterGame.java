/*
 * Serializable message with a server WebSocket URL and the game ticket to present there. Both stay
 * null when built with the empty constructor.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class FEnterGame {
    public String serverWsUrl;
    public String gameTicket;

    public FEnterGame() {
    }

    public FEnterGame(String serverWsUrl, String gameTicket) {
        this.serverWsUrl = serverWsUrl;
        this.gameTicket = gameTicket;
    }
}
