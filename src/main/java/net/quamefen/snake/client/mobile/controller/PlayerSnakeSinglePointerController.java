/*
 * Base for touch controllers that follow one pointer at a time. Input handlers check
 * canHandlePointer first, then capturePointer, and release it with unCapturePointer; other fingers
 * are ignored until then.
 */
package net.quamefen.snake.client.mobile.controller;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import net.quamefen.snake.client.controller.PlayerSnakeController;
import net.quamefen.snake.client.view.GameView;

public abstract class PlayerSnakeSinglePointerController extends PlayerSnakeController {
    private static final int NO_POINTER = -1;

    private int capturedPointer = NO_POINTER;

    public PlayerSnakeSinglePointerController(GameView view, Camera camera) {
        super(view, camera);
    }

    public boolean canHandlePointer(InputEvent event) {
        // Accepts any pointer while none is held; after that, only the held pointer is accepted.
        return capturedPointer == NO_POINTER || event.getPointer() == capturedPointer;
    }

    public void capturePointer(InputEvent event) {
        this.capturedPointer = event.getPointer();

        // Also registers stage touch focus, when the event asks for it, so later drag and up
        // events for this pointer still reach the listener.
        if (event.getTouchFocus()) {
            event.getStage().addTouchFocus(this, event.getListenerActor(), event.getTarget(),
                    event.getPointer(), event.getButton());
        }
    }

    public boolean hasCapturedPointer() {
        return capturedPointer != NO_POINTER;
    }

    public void unCapturePointer() {
        this.capturedPointer = NO_POINTER;
    }

}
