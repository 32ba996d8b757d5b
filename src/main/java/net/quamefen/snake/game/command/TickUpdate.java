/*
 * Bundles what changed in one server tick: the server time, snakes and food that appeared as full
 * model objects, integers for snakes and food that disappeared, and a list of replica commands.
 * Every field is final, so an instance keeps the contents given to its constructor.
 */
package net.quamefen.snake.game.command;

import java.util.Collection;
import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.model.FSnake;
import net.quamefen.snake.game.model.Food;

@GameSerializable
public class TickUpdate implements TimeSyncUpdate {
	public final double time;
	public final Collection<FSnake> appearedSnakes;
	public final Collection<Food> appearedFood;
	public final Collection<Integer> disappearedSnakes;
	public final Collection<Integer> disappearedFood;
	public final List<ReplicaCommand> replicaCommands;

	/**
	 * Leaves time at zero and every collection null; it is the only way to build an instance
	 * without supplying contents.
	 */
	public TickUpdate() {
		time = 0;
		appearedSnakes = null;
		appearedFood = null;
		disappearedSnakes = null;
		disappearedFood = null;
		replicaCommands = null;
	}

	@Override
	public double getServerTime() {
		return time;
	}

	@Override
	public String toString() {
		// Reports only how many elements each collection holds, not the elements themselves.
		return "TickUpdate{" +
				"time=" + time +
				", appearedSnakes=" + appearedSnakes.size() +
				", appearedFood=" + appearedFood.size() +
				", disappearedSnakes=" + disappearedSnakes.size() +
				", disappearedFood=" + disappearedFood.size() +
				", replicaCommands=" + replicaCommands.size() +
				'}';
	}

	public TickUpdate(
			double time,
			Collection<FSnake> appearedSnakes,
			Collection<Food> appearedFood,
			Collection<Integer> disappearedSnakes,
			Collection<Integer> disappearedFood,
			List<ReplicaCommand> replicaCommands
	) {
		this.time = time;
		this.appearedSnakes = appearedSnakes;
		this.appearedFood = appearedFood;
		this.disappearedSnakes = disappearedSnakes;
		this.disappearedFood = disappearedFood;
		this.replicaCommands = replicaCommands;
	}
}
