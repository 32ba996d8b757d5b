/*
 * Updates an orthographic camera each frame so it follows the player's snake and eases its zoom
 * toward a value taken from the snake's vision. act does nothing while there is no player snake
 * view. The per-second zoom rate is kept between frames and fed back into
 * M.linearCompensationDelta on the next frame.
 */
package net.quamefen.snake.client.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeView;
import net.quamefen.snake.common.util.M;

public class PlayerCameraController {
    private static final float compensationTime = 0.3f;
    private final OrthographicCamera camera;
    private final GameView gameView;
    /**
     * Public switches. Turning one off freezes that part of the camera while the other part keeps
     * updating.
     */
    public boolean updateZoom = true;
    public boolean follow = true;
    private float offsetPerSecondZoom;

    public PlayerCameraController(GameView gameView, Camera camera) {
        this.gameView = gameView;
        // The camera must be an OrthographicCamera, or this cast throws ClassCastException.
        this.camera = (OrthographicCamera) camera;
    }

    public void act() {
        SnakeView snakeView = gameView.getPlayerSnakeView();
        if (snakeView != null) {
            // Caps the step at about 1/30 s, so a 0.2 s frame changes the zoom as if only 0.033 s
            // had passed.
            float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 0.033333335F);

            if (updateZoom) {
                // A vision of 400 gives zoom 1, and a vision of 800 gives zoom 2, which shows
                // twice the area along each axis.
                float targetZoom = snakeView.getSnake().getVision() / 400.0f;
                offsetPerSecondZoom = M.linearCompensationDelta(
                        camera.zoom, targetZoom,
                        offsetPerSecondZoom, compensationTime, deltaTime);
                float currentZoom = camera.zoom;
                float updatedZoom = currentZoom + offsetPerSecondZoom * deltaTime;
                // The zoom is written only when M.isEquals does not judge the new value equal to
                // the current one.
                if (!M.isEquals(currentZoom, updatedZoom)) {
                    camera.zoom = updatedZoom;
                }
            }

            if (follow) {
                // Z is pinned to 0, and only x and y follow the snake.
                camera.position.set(snakeView.getX(), snakeView.getY(), 0);
            }
        }
    }
}
