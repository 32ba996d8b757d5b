/*
 * Replica command that kills the target snake. It passes the stored disappear time to Snake.kill,
 * which is 0.0 with the empty constructor.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.model.Snake;

@GameSerializable
public class KillSnakeCommand extends ReplicaCommand {
    private final double disappearTime;


    public KillSnakeCommand() {
        disappearTime = 0.0;
    }

    public KillSnakeCommand(int entityId, double disappearTime) {
        super(entityId);

        this.disappearTime = disappearTime;
    }

    @Override
    public void workEntity(Snake snake) {
        snake.kill(disappearTime);
    }
}
