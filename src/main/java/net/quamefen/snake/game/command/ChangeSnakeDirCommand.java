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
    /** What the bot's mind marks the turn with (1: round the near side of its target). */
    public final byte value;

    public ChangeSnakeDirCommand() {
        this(0, 0, (byte) 0, null);
    }

    public ChangeSnakeDirCommand(int entityId, float direction, byte value, XY position) {
        super(entityId);
        this.direction = direction;
        this.value = value;
        this.position = position;
        this.clientTime = -1;
    }

    public ChangeSnakeDirCommand(int entityId, float direction, XY position) {
        this(entityId, direction, position, -1);
    }

    public ChangeSnakeDirCommand(int entityId, float direction, XY position, double clientTime) {
        super(entityId);
        this.direction = direction;
        this.value = 0;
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
