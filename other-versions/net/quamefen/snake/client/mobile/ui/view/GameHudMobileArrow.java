/*
 * Draws a direction arrow over the mobile game HUD while the player drags. Each frame it reads the
 * drag state, offset and angle from the view's arrow-style snake controller, then places, rotates
 * or hides the arrow before the HUD draws its children.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerArrow;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.view.GameView;

public class GameHudMobileArrow extends GameHudMobile {

    private final Actor snakeDirectionArrow;
    private boolean arrowHidden;

    public GameHudMobileArrow(GameView gameView) {
        super(gameView);
        snakeDirectionArrow = UIAssetsMobile.SNAKE_DIRECTION_ARROW.createImage();
        child(snakeDirectionArrow);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The game view's player controller must be a PlayerSnakeControllerArrow, or this cast
        // throws on every frame.
        PlayerSnakeControllerArrow snakeController = (PlayerSnakeControllerArrow) getGameView().getPlayerSnakeController();

        if (snakeController.isDragging() && !arrowHidden) {
            snakeDirectionArrow.setVisible(true);

            float centerX = (getWidth() - snakeDirectionArrow.getWidth()) / 2f;
            float centerY = (getHeight() - snakeDirectionArrow.getHeight()) / 2f;

            // Centers the arrow, then shifts it by the touch delta scaled by screen density; e.g.
            // HUD width 800, arrow width 64, delta 20 and density 2 give x = 368 + 40 = 408.
            snakeDirectionArrow.setPosition(
                    centerX + snakeController.getTouchDeltaX() * Gdx.graphics.getDensity(),
                    centerY + snakeController.getTouchDeltaY() * Gdx.graphics.getDensity()
            );
            snakeDirectionArrow.setOrigin(
                    snakeDirectionArrow.getWidth() / 2f,
                    snakeDirectionArrow.getHeight() / 2f
            );
            // radians to degrees
            snakeDirectionArrow.setRotation(
                    snakeController.getRotation() * 57.29578f
            );
        } else {
            snakeDirectionArrow.setVisible(false);
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public void setDebugHidden(boolean debugHidden) {
        arrowHidden = debugHidden;
    }
}
