/*
 * Tracks the use of one skill by a snake. use() stamps the game clock and marks the skill active,
 * and stopUse() clears that flag; both call dirtifySkills on the owning snake. Cooldown and
 * duration are measured from that stamp against snake.game.now(), and dto() copies the state into
 * an FSkillState.
 */
package net.quamefen.snake.game.model;

import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.FSkillState;

public class SharedSnakeSkill {
	private boolean activated;
	private long usedTime;
	private final Skill skill;
	private final SharedSnake snake;
	private int cooldown;
	private int duration;

	public SharedSnakeSkill(SharedSnake snake, Skill skill, int cooldown, int duration) {
		this.skill = skill;
		this.snake = snake;
		this.cooldown = cooldown;
		this.duration = duration;
	}

	public FSkillState dto() {
		FSkillState dto = new FSkillState();
		dto.usedTime = this.usedTime;
		dto.cooldown = this.cooldown;
		dto.duration = this.duration;
		dto.activated = this.activated;
		return dto;
	}

	public Skill getSkill() {
		return skill;
	}

	public long getUsedTime() {
		return usedTime;
	}

	public boolean isActivated() {
		return activated;
	}

	/**
	 * True while the clock is before usedTime plus cooldown; used at 1000 with cooldown 500, the
	 * skill stays on cooldown until now reaches 1500.
	 */
	public boolean isOnCooldown() {
		return snake.game.now() < this.usedTime + this.cooldown;
	}

	/**
	 * A positive duration ends the skill once now passes usedTime plus duration, and a duration of
	 * zero or less never times out. TURBO also ends when the snake has no free-turbo booster and
	 * its weight is at or below the configured minimum.
	 */
	public boolean isSkillFinished() {
		if (duration > 0 && usedTime + duration < snake.game.now()) {
			return true;
		}

		return skill == Skill.TURBO
				&& !(snake.getEntity().hasBooster(FoodSkin.BOOSTER_FREE_TURBO))
				&& snake.getEntity().getWeight() <= SharedConfig.i().minSnakeWeight;
	}

	public void setUsedTime(long now) {
		usedTime = now;
	}

	public void stopUse() {
		this.activated = false;
		this.snake.dirtifySkills();
	}

	public void use() {
		this.usedTime = this.snake.game.now();
		this.activated = true;
		this.snake.dirtifySkills();
	}
}
