/*
 * Steers by the drag vector. touchDown records the screen point where the finger landed and resets
 * the offset. touchDragged measures the offset from that point in density-scaled units and turns
 * it into a heading. touchUp releases the pointer and clears the dragging flag. The offset keeps
 * its last value until the next touch down, so isDragging and the delta getters let a drawer show
 * the arrow.
 */
package net.quamefen.snake.client.mobile.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import net.quamefen.snake.client.view.GameView;

/**
 * The snake heads the way the finger is dragged from where it touched down; the HUD draws an
 * arrow along the drag (GameHudMobileArrow).
 */
public class PlayerSnakeControllerArrow extends PlayerSnakeSinglePointerController {
    private float startX;
    private float startY;
    private float touchDeltaX;
    private float touchDeltaY;
    private boolean dragging;

    public PlayerSnakeControllerArrow(GameView view, Camera camera) {
        super(view, camera);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (!canHandlePointer(event)) {
            return false;
        }
        capturePointer(event);
        // Raw screen pixels from Gdx.input rather than the event's x and y, so the offset does not
        // depend on the stage's camera or the actor's transform.
        startX = Gdx.input.getX(pointer);
        startY = Gdx.input.getY(pointer);
        touchDeltaX = 0;
        touchDeltaY = 0;
        dragging = true;
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (!canHandlePointer(event)) {
            return;
        }
        // Screen y grows downwards, the field's upwards.
        touchDeltaX = (Gdx.input.getX(pointer) - startX) / Gdx.graphics.getDensity();
        // Dividing by density gives the same offset for the same physical drag on any screen. For
        // example, 300 pixels at density 2 becomes 150.
        touchDeltaY = (startY - Gdx.input.getY(pointer)) / Gdx.graphics.getDensity();
        // A zero offset, with the finger back at the start, keeps the previous heading instead of
        // taking an angle from a zero vector.
        if (touchDeltaX != 0 || touchDeltaY != 0) {
            snakeDirection = getRotation();
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (canHandlePointer(event)) {
            unCapturePointer();
            dragging = false;
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public float getTouchDeltaX() {
        return touchDeltaX;
    }

    public float getTouchDeltaY() {
        return touchDeltaY;
    }

    /**
     * The drag's direction in radians.
     */
    public float getRotation() {
        // Examples: a delta of (1, 1) gives π/4, and (0, -1), a drag straight down the screen,
        // gives -π/2.
        return MathUtils.atan2(touchDeltaY, touchDeltaX);
    }
}
