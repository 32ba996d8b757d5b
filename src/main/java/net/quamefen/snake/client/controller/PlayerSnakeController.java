/*
 * Base for the player's steering listeners. Subclasses write snakeDirection from their own input,
 * and act sends it to the game with the current game time. It sends only when a direction is set,
 * it differs from the last one sent, and the player's snake view exists and is not dying. The
 * static helpers pass skill requests to the game, and useSkill does so only when the snake allows
 * the skill.
 */
package net.quamefen.snake.client.controller;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeView;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.game.model.Snake;

/**
 * Steers the player's snake: each kind of control sets snakeDirection (radians) from its input,
 * and act sends a changed direction to the game.
 */
public abstract class PlayerSnakeController extends InputListener {
    protected final GameView view;
    protected final Camera camera;
    /**
     * NaN means no direction yet, and act sends nothing until a subclass sets a value.
     */
    protected float snakeDirection = Float.NaN;
    /**
     * Since NaN equals nothing, the first real direction always counts as changed. After that,
     * only a new value is sent again.
     */
    private float sentDirection = Float.NaN;

    public PlayerSnakeController(GameView view, Camera camera) {
        this.view = view;
        this.camera = camera;
    }

    public void act(float delta) {
        if (!Float.isNaN(snakeDirection) && snakeDirection != sentDirection && isValidSnake(view.getPlayerSnakeView())) {
            sentDirection = snakeDirection;
            Services.game.move(snakeDirection, ClientTime.gameTime());
        }
    }

    public static boolean isValidSnake(SnakeView snakeView) {
        return snakeView != null && !snakeView.getSnake().isDying();
    }

    public static void useSkill(Snake snake, Skill skill) {
        if (snake.canUseSkill(skill)) {
            Services.game.useSkill(skill);
        }
    }

    public static void stopUseSkill(Skill skill) {
        Services.game.stopUseSkill(skill);
    }
}
