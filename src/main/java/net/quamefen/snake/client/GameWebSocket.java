/*
 * Abstracts the game socket: connect takes a hello object and callbacks for connection, its
 * result, pings and disconnect; send carries service calls.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.service.FServiceCall;

public interface GameWebSocket {
    void connect(Object hello, Runnable onConnect, Consumer<ConnectionResult> onConnectionResult, Consumer<Object> onPing, Runnable onDisconnect);

    void send(FServiceCall call);

    void close();
}
