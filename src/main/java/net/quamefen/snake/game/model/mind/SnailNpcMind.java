/*
 * Minimal NPC mind: it escapes first via thinkEscape, otherwise on a snailRoamChance roll it turns
 * by a random amount around the current heading.
 */
package net.quamefen.snake.game.model.mind;

import com.badlogic.gdx.math.MathUtils;

import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.command.ChangeSnakeDirCommand;
import net.quamefen.snake.game.model.SharedGame;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.XY;

public class SnailNpcMind extends NpcSnakeMind
{
	public SnailNpcMind(SharedGame game, int id) {
		super(game, id);
	}

	@Override
	public void think(SharedSnake snake)
	{
		if(thinkEscape(snake))
			return;

		// The offset is a draw bounded by π, minus π/2, so turns stay within about a quarter turn
		// either way.
		if(game.getRnd().nextBoolean(SharedConfig.i().snailRoamChance)) {
			game.addReplicaCommand(new ChangeSnakeDirCommand(snake.getId(),
					snake.getEntity().getDirection() + game.getRnd().nextFloat(MathUtils.PI) - MathUtils.HALF_PI,
					new XY(snake.getEntity().getLastTickPosition())
			));
		}
	}
}
