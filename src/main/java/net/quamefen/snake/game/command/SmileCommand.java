/*
 * Replica command that sets a snake's smile and the time it started.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.config.game.model.SmileType;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.model.Snake;

@GameSerializable
public class SmileCommand extends ReplicaCommand {
    public final SmileType smile;
    public final double startTime;

    public SmileCommand() {
        this.smile = null;
        this.startTime = 0;
    }

    public SmileCommand(int entityId, SmileType smile, double startTime) {
        super(entityId);

        this.smile = smile;
        this.startTime = startTime;
    }

    /**
     * Both values are stored together, so the smile and its start time always come from the same
     * command.
     */
    @Override
    public void workEntity(Snake snake) {
        snake.setSmile(smile);
        snake.setSmileStartTime(startTime);
    }
}
