/*
 * Keeps the run state of one snake skill: when it was last used and whether it is active, with
 * cooldown and duration fixed at construction. use() and stopUse() change that state and call
 * dirtifySkills on the owning snake. isOnCooldown and isSkillFinished compare it against the game
 * clock, and dto() copies it into an FSkillState.
 */
package net.quamefen.snake.game.model;

import lombok.Getter;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.FSkillState;

public class SharedSnakeSkill {
    @Getter
    private final Skill skill;
    @Getter
    private long usedTime;
    @Getter
    private boolean activated;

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
        FSkillState fSkillState = new FSkillState();
        fSkillState.usedTime = usedTime;
        fSkillState.cooldown = cooldown;
        fSkillState.duration = duration;
        fSkillState.activated = activated;
        return fSkillState;
    }

    public boolean isOnCooldown() {
        // Cooldown runs from usedTime, so with usedTime 2000 and cooldown 300 this holds until now
        // reaches 2300.
        return snake.game.now() < usedTime + cooldown;
    }

    public boolean isSkillFinished() {
        // The comparison is strict: with usedTime 2000 and duration 100 the skill is still running
        // at 2100 and finishes at 2101. A duration of zero or less never expires this way.
        if (duration > 0 && usedTime + duration < snake.game.now()) {
            return true;
        }
        // TURBO also ends when the snake lacks the free-turbo booster and its weight has fallen to
        // the configured minimum or below.
        if (skill == Skill.TURBO) {
            if (snake.getEntity().hasBooster(FoodSkin.BOOSTER_FREE_TURBO)) {
                return false;
            }
            return snake.getEntity().getWeight() <= SharedConfig.i().minSnakeWeight;
        }
        return false;
    }

    /**
     * Replaces the time stamp without touching activated or calling dirtifySkills, unlike use().
     */
    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public void stopUse() {
        activated = false;
        snake.dirtifySkills();
    }

    public void use() {
        usedTime = snake.game.now();
        activated = true;
        snake.dirtifySkills();
    }
}
