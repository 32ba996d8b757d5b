/*
 * Replica command that adds weight to a snake. It stores the ids of the eaten entities, but
 * workEntity does not read them.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.model.Snake;

@GameSerializable
public class IncrementSnakeWeightCommand extends ReplicaCommand {
    public final float amount;
    public final int[] eatenEntities;

    public IncrementSnakeWeightCommand() {
        this.amount = 0;
        this.eatenEntities = null;
    }

    /**
     * With no extra arguments, the varargs give an empty array, whereas the no-arg constructor
     * leaves eatenEntities null.
     */
    public IncrementSnakeWeightCommand(int entityId, float amount, int... eatenEntities) {
        super(entityId);

        this.amount = amount;
        this.eatenEntities = eatenEntities;
    }

    /**
     * updateLength runs after addWeight so that the length is computed from the new weight.
     */
    @Override
    public void workEntity(Snake snake) {
        snake.addWeight(amount);
        snake.updateLength();
    }
}
