/*
 * Replica command that gives a snake a boost. It adds the boost unless the snake already has an
 * active boost of the same type that expires later.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.model.Boost;
import net.quamefen.snake.game.model.Snake;

@GameSerializable
public class AddBoostCommand extends ReplicaCommand {
    public final Boost boost;

    public AddBoostCommand() {
        this.boost = null;
    }

    public AddBoostCommand(int entityId, Boost boost) {
        super(entityId);
        this.boost = boost;
    }

    @Override
    public void workEntity(Snake snake) {
        // Only a strictly later expiration blocks the add. An existing boost with the same
        // expiration still lets the new one be added.
        for (Boost activeBoost : snake.getBoosts()) {
            if (boost != null && activeBoost.type == boost.type && activeBoost.expiration > boost.expiration) {
                return;
            }
        }
        snake.addBoost(boost);
    }
}
