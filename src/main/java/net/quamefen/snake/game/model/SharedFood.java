/*
 * Mutable food wrapping a Food DTO with a fixed position and amount, whose disappearing time
 * drives its life cycle. delete and eatenBy move that time; tick reports once it has passed, and
 * eating a booster also grants its effect.
 */
package net.quamefen.snake.game.model;

import net.quamefen.snake.common.BadException;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.AddBoostCommand;

/**
 * Мутабельная еда
 */
public class SharedFood implements Snapshotable {

	private final Food food;
	private final int id;
	private long disappearingTime = Long.MAX_VALUE;
	public final SharedGame game;
	private final XY position;
	private final float amount;

	public SharedFood(
			final SharedGame game,
			short x,
			short y,
			byte size,
			final FoodSkin foodSkin,
			float amount,
			long disappearingTime
	) {
		food = new Food(x, y, size, foodSkin);
		id = food.getId();
		this.game = game;
		position = new XY(x, y);
		this.amount = amount;
		this.disappearingTime = disappearingTime;
	}

	public void delete() {
		disappearingTime = game.now();
	}

	public void eatenBy(int snakeId) {
		// isEaten checks against now plus foodPickTime, so it turns true at once here while tick
		// waits the full pick time.
		disappearingTime = game.now() + SharedConfig.i().foodPickTime;
		if (isBooster()) {
			FoodSkin foodSkin = food.foodSkin;
			SharedSnake snake = game.getSnake(snakeId);

			if (foodSkin == FoodSkin.BOOSTER_ESSENCE) {
				snake.incrementBoostEssence();
			} else {
				final float effect = SharedConfig.i().getBoosterValue(foodSkin, snake.isPlayer());
				final float duration = SharedConfig.i().getBoosterDuration(foodSkin, snake.isPlayer());
				// duration 5 with an ANY_BOOSTER_DURATION bonus of 0.2 adds 1, so the boost ends
				// at now + 6000.
				float durationBonus = duration * snake.getArtifactBonus(ArtifactType.ANY_BOOSTER_DURATION, 0);
				if (foodSkin == FoodSkin.BOOSTER_MAGNET) {
					durationBonus += duration * snake.getArtifactBonus(ArtifactType.MAGNET_DURATION, 0);
				}
				// A NaN effect or duration from config sends no boost for this skin and snake
				// kind.
				if (!Float.isNaN(effect) && !Float.isNaN(duration)) {
					game.addReplicaCommand(new AddBoostCommand(snakeId, new Boost(foodSkin, effect, game.now(), game.now() + 1000d * (duration + durationBonus))));
				}
			}
		}
	}

	public float getAmount() {
		return amount;
	}

	public Food getDto() {
		return food;
	}

	public int getId() {
		return id;
	}

	public XY getPosition() {
		return position;
	}

	@Override
	public XY getSnapshotXY() {
		return position;
	}

	public FoodSkin getType() {
		return food.foodSkin;
	}

	public boolean isBooster() {
		return food.foodSkin.booster;
	}

	public boolean isEaten() {
		return disappearingTime <= game.now() + SharedConfig.i().foodPickTime;
	}

	@Override
	public void snapshotCurrentXY() {
		// The position never changes, so the food's grid sector stays the one computed when it was
		// added.
		throw BadException.die("Should not be called, food is never moved");
	}

	/**
	 * @return true if should be deleted
	 */
	public boolean tick() {
		return disappearingTime <= game.now();
	}
}
