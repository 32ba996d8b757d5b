/*
 * Consumer that routes each accepted argument to a handler chosen by a kind code fixed at
 * construction. The target object and the argument are cast to the types that handler expects.
 */
package net.quamefen.snake.client.mobile;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.IncrementSnakeWeightCommand;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.Snake;

public final class GameEventConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public GameEventConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object arg) {
        // Kinds 0 to 3 need a GameApplicationMobile target, and every other kind needs a
        // LocalGameController. A target or argument of the wrong type throws ClassCastException
        // inside accept, not at construction.
        switch (kind) {
            case 0: GameApplicationMobile.handleEmptyEvent((GameApplicationMobile)target, (Void)arg); break;
            case 1: ((GameApplicationMobile)target).onMessage(arg); break;
            case 2: ((GameApplicationMobile)target).onNewSnake((Snake)arg); break;
            case 3: ((GameApplicationMobile)target).onEat((IncrementSnakeWeightCommand)arg); break;
            default: LocalGameController.handleSharedSnake((LocalGameController)target, (SharedSnake)arg); break;
        }
    }
}
