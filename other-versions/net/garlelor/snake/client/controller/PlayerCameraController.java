/*
 * Each act() call eases the orthographic camera's zoom toward a level set by the player snake's
 * vision and centres the camera on that snake. Either part can be switched off with the public
 * flags. Nothing happens until the game view has a player snake.
 */
package net.garlelor.snake.client.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

import net.garlelor.snake.client.view.GameView;
import net.garlelor.snake.client.view.SnakeView;
import net.garlelor.snake.common.util.M;

public class PlayerCameraController {

    private final GameView gameView;
    private final OrthographicCamera camera;

    public boolean updateZoom = true;
    public boolean follow = true;


    private static final float compensationTime = 0.3f;
    /**
     * This zoom rate per second is carried between frames and fed back into
     * M.linearCompensationDelta together with compensationTime.
     */
    private float offsetPerSecondZoom;

    public PlayerCameraController(GameView gameState, Camera camera) {
        this.gameView = gameState;
        this.camera = (OrthographicCamera) camera;
    }

    public void act() {
        SnakeView snakeView = gameView.getPlayerSnakeView();
        if (snakeView == null) {
            return;
        }
        // Frame time is capped at 1/30 s, so a long stall cannot make the zoom jump.
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);

        if (updateZoom) {
            // For example, a vision of 800 gives a target zoom of 2.0, and a vision of 400 gives
            // 1.0.
            float targetZoom = snakeView.getSnake().getVision() / 400.f; // base vision level is 400
            offsetPerSecondZoom = M.linearCompensationDelta(camera.zoom, targetZoom, offsetPerSecondZoom, compensationTime, delta);
            float newZoom = camera.zoom + offsetPerSecondZoom * delta;
            // The zoom is written only when M.isEquals reports a change.
            if (!M.isEquals(camera.zoom, newZoom)) {
                camera.zoom = newZoom;
            }
        }

        if (follow) {
            camera.position.set(snakeView.getX(), snakeView.getY(), 0);
        }
    }

}
