/*
 * Game socket contract: connect registers handlers for close, the connection result, each incoming
 * message and errors; send transmits service calls.
 */
package net.quamefen.snake.client.platform;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.service.FServiceCall;

public interface GameWebSocket {

  void close();

  void connect(Object parameters, Runnable onClose, Consumer<ConnectionResult> onConnectResult, Consumer<Object> onMessage, Runnable onError);

  void send(FServiceCall<?> serviceCallMessage);

}
