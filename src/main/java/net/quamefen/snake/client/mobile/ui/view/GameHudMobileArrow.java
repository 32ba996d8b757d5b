/*
 * Shows a rotated direction arrow on the mobile HUD while the player drags. It is positioned each
 * frame from the arrow controller's touch delta and angle, and hidden when there is no drag or
 * debug hiding is on.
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
        child(
                snakeDirectionArrow = UIAssetsMobile.SNAKE_DIRECTION_ARROW.createImage()
        );
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        PlayerSnakeControllerArrow controller = ((PlayerSnakeControllerArrow) getGameView().getPlayerSnakeController());

        if (controller.isDragging() && !arrowHidden) {
            snakeDirectionArrow.setVisible(true);

            float offX = (getWidth() - snakeDirectionArrow.getWidth()) / 2;
            float offY = (getHeight() - snakeDirectionArrow.getHeight()) / 2;

            // Sets the corner so the arrow sits centered in the HUD, pushed by the touch delta
            // times screen density; this runs before super.draw so the children draw with this
            // frame's values.
            snakeDirectionArrow.setPosition(
                    offX + controller.getTouchDeltaX() * Gdx.graphics.getDensity(),
                    offY + controller.getTouchDeltaY() * Gdx.graphics.getDensity()
            );
            // Origin at the arrow's middle so setRotation spins it in place; the controller's
            // angle is in radians and is turned into degrees below.
            snakeDirectionArrow.setOrigin(
                    snakeDirectionArrow.getWidth() / 2,
                    snakeDirectionArrow.getHeight() / 2
            );
            snakeDirectionArrow.setRotation(
                    controller.getRotation() * (180 / (float) Math.PI)
            );
        } else {
            snakeDirectionArrow.setVisible(false);
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public void setDebugHidden(boolean value) {
        arrowHidden = value;
    }
}
