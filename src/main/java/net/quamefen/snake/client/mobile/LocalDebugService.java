/*
 * Debug actions on the local player's snake in a LocalGame: adding weight, toggling bot control,
 * dying, granting a booster and resetting skills. Each action first fetches the snake through
 * getSnake, which throws AssertException when there is no player snake or the snake is already
 * dying.
 */
package net.quamefen.snake.client.mobile;

import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.AddBoostCommand;
import net.quamefen.snake.game.command.IncrementSnakeWeightCommand;
import net.quamefen.snake.game.model.Boost;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.SharedSnakeSkill;
import net.quamefen.snake.game.model.mind.BotSnakeMind;
import net.quamefen.snake.game.service.AssertException;
import net.quamefen.snake.game.service.DebugService;

public class LocalDebugService implements DebugService {

    private final LocalGame game;

    public LocalDebugService(LocalGame game) {
        this.game = game;
    }

    private SharedSnake getSnake() {
        SharedSnake snake = game.getPlayerSnake();
        if (snake == null) {
            throw new AssertException("No snake assigned");
        }
        if (snake.getEntity().isDying()) {
            throw new AssertException("Snake is dying");
        }
        return snake;
    }

    @Override
    public void addWeight(int mass) {
        SharedSnake snake = getSnake();
        // The delta is at least enough to lift the snake to minSnakeWeight. For example, with a
        // minimum of 10 and a weight of 4, a mass of 2 gives 6, while a mass of 20 gives 20.
        float deltaWeight = Math.max(SharedConfig.i().minSnakeWeight - snake.getEntity().getWeight(), mass);
        game.workCommand(new IncrementSnakeWeightCommand(snake.getId(), deltaWeight));
    }

    @Override
    public void becomeBot() {
        SharedSnake snake = getSnake();
        // This works as a toggle: a snake with no mind gets a bot mind, and a snake with a mind
        // has it cleared.
        if (snake.getMind() == null) {
            snake.setMind(new BotSnakeMind(game, snake.getId(), 1f, true, 0));
        } else {
            snake.setMind(null);
        }
    }

    @Override
    public void die(boolean immediately) {
        SharedSnake snake = getSnake();
        if (immediately) {
            snake.die();
        } else {
            snake.goDie();
        }
    }

    @Override
    public void giveBooster(FoodSkin skin) {
        // Skins that are not boosters are ignored silently.
        if (!skin.booster) {
            return;
        }
        SharedSnake snake = getSnake();
        float value = SharedConfig.i().getBoosterValue(skin, snake.isPlayer());
        float duration = SharedConfig.i().getBoosterDuration(skin, snake.isPlayer());
        // A NaN value or NaN duration from the config grants nothing.
        if (Float.isNaN(value) || Float.isNaN(duration)) {
            return;
        }
        // The duration is multiplied by 1000 before being added to game.now(). For example, a
        // duration of 5 at a now of 1000 gives an end time of 6000.
        game.addReplicaCommand(
            new AddBoostCommand(snake.getId(),
                new Boost(skin, value, game.now(), duration * 1000.0 + game.now())));
    }

    @Override
    public void refreshSkills() {
        SharedSnake snake = getSnake();
        // Missing skills are granted, and existing ones have their used time reset to 0.
        for (Skill skill : Skill.VALUES) {
            SharedSnakeSkill sharedSnakeSkill = snake.getSkill(skill);
            if (sharedSnakeSkill == null) {
                snake.giveSkill(skill);
            } else {
                sharedSnakeSkill.setUsedTime(0);
            }
        }
        // Skills are marked changed once, after the loop.
        snake.dirtifySkills();
    }
}
