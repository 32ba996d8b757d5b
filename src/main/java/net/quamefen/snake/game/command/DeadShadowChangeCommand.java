/*
 * Sets one snake's dead-shadow flag to the carried value when the command is worked on that
 * snake's entity.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.model.Snake;

/**
 * Turns a snake's dead-shadow state on or off.
 */
@GameSerializable
public class DeadShadowChangeCommand extends ReplicaCommand {
    public final boolean deadShadow;

    /**
     * No-argument form, with the flag false and the entity id left to ReplicaCommand's no-argument
     * constructor.
     */
    public DeadShadowChangeCommand() {
        this.deadShadow = false;
    }

    public DeadShadowChangeCommand(int entityId, boolean deadShadow) {
        super(entityId);
        this.deadShadow = deadShadow;
    }

    @Override
    public void workEntity(Snake snake) {
        snake.setDeadShadow(deadShadow);
    }
}
