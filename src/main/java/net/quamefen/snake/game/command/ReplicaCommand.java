/*
 * Base class for commands aimed at one entity, identified by entityId. A caller invokes work,
 * which forwards to the subclass's workEntity. The no-arg constructor sets the id to 0.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.game.model.Snake;

public abstract class ReplicaCommand {
    public final int entityId;

    public ReplicaCommand() {
        this.entityId = 0;
    }

    public ReplicaCommand(int entityId) {
        this.entityId = entityId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "entityId=" + entityId +
                '}';
    }

    /**
     * Final, so every command is run through this single entry point even though subclasses supply
     * the behaviour.
     */
    public final void work(Snake snake) {
        workEntity(snake);
    }

    /**
     * Returns -1 unless a subclass overrides it.
     */
    public double getSentClientTime() {
        return -1;
    }

    public abstract void workEntity(Snake snake);
}
