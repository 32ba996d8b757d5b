/*
 * Aims the snake at the touch point. touchDown captures the pointer and aims at once, each drag
 * re-aims, and touchUp releases. The event's x and y are compared directly with the snake model's
 * coordinates, so the listener has to sit where actor coordinates are field coordinates.
 */
package net.quamefen.snake.client.mobile.controller;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeView;

/**
 * The snake heads for the point of the field that the finger touches.
 */
public class PlayerSnakeControllerClassic extends PlayerSnakeSinglePointerController {

    public PlayerSnakeControllerClassic(GameView view, Camera camera) {
        super(view, camera);
    }

    private void headFor(float x, float y) {
        SnakeView snakeView = view.getPlayerSnakeView();
        if (snakeView != null) {
            // Example: snake at (100, 100) and touch at (100, 200) give atan2(100, 0) = π/2,
            // straight up. Without a snake view, the last heading stays.
            snakeDirection = MathUtils.atan2(y - snakeView.getSnake().getY(), x - snakeView.getSnake().getX());
        }
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (!canHandlePointer(event)) {
            return false;
        }
        capturePointer(event);
        // Aiming on touch down means a tap with no drag still steers.
        headFor(x, y);
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (canHandlePointer(event)) {
            headFor(x, y);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (canHandlePointer(event)) {
            unCapturePointer();
        }
    }
}
