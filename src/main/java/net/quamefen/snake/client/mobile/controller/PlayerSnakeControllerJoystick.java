/*
 * Joystick steering: the base controller's heading is set straight from the joystick's direction
 * callback.
 */
package net.quamefen.snake.client.mobile.controller;

import com.badlogic.gdx.graphics.Camera;

import net.quamefen.snake.client.controller.PlayerSnakeController;
import net.quamefen.snake.client.view.GameView;

public class PlayerSnakeControllerJoystick extends PlayerSnakeController {

    public PlayerSnakeControllerJoystick(GameView view, Camera camera) {
        super(view, camera);
    }

    /**
     * The value is stored unchanged as the heading, so the caller supplies it in the units the
     * base controller uses.
     */
    public void joystickDirectionChanged(float snakeDirection) {
        this.snakeDirection = snakeDirection;
    }

}
