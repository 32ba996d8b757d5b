package net.quamefen.snake.game.command;

import net.quamefen.snake.common.util.M;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.XY;

/**
 * Turns a snake to a new direction, from the position it had at its last tick; clientTime is when
 * the player's client sent it (-1 for a bot).
 */
@GameSerializable
public class ChangeSnakeDirCommand extends ReplicaCommand {
    public final float direction;
    public final XY position;
    public final double clientTime;

    public ChangeSnakeDirCommand() {
        this.direction = 0;
        this.position = null;
        this.clientTime = -1;
    }

    public ChangeSnakeDirCommand(int entityId, float direction, XY position) {
        this(entityId, direction, position, -1);
    }

    public ChangeSnakeDirCommand(int entityId, float direction, XY position, double clientTime) {
        super(entityId);
        this.direction = direction;
        this.position = position;
        this.clientTime = clientTime;
    }

    @Override
    public double getSentClientTime() {
        return clientTime;
    }

    /**
     * The snake turns the shorter way round.
     */
    @Override
    public void workEntity(Snake snake) {
        snake.setDirectionDelta(M.normMinusPlusPI(direction - snake.getDirection()));
    }
}
