/*
 * Game connection contract: connect with a ticket and callbacks for open, connection error,
 * incoming message and close, then send service calls and close.
 */
package net.garlelor.snake.client.platform;

import net.garlelor.snake.common.util.Consumer;
import net.garlelor.snake.game.command.ConnectionResult;
import net.garlelor.snake.game.service.FServiceCall;

public interface GameWebSocket {
    /**
     * The ticket is typed as Object here, although ApplicationPlatform.openWebSocket receives it
     * as a String.
     */
    void connect(Object ticket, Runnable onOpen, Consumer<ConnectionResult> onConnectError, Consumer<Object> onMessage, Runnable onClose);
    void send(FServiceCall serviceCall);
    void close();
}
