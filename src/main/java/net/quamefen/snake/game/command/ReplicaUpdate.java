package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * One replica command sent on its own, between ticks, stamped with server time.
 */
@GameSerializable
public class ReplicaUpdate implements TimeSyncUpdate {
    public double time;
    public ReplicaCommand replicaCommand;

    public ReplicaUpdate() {
    }

    public ReplicaUpdate(double time, ReplicaCommand replicaCommand) {
        this.time = time;
        this.replicaCommand = replicaCommand;
    }

    @Override
    public double getServerTime() {
        return time;
    }
}
