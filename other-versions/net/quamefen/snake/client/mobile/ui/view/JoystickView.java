/*
 * Builds an on-screen joystick from a background image and a centered finger knob, and turns drags
 * into a direction angle for a listener. An input listener locks onto the pointer that touched
 * down and ignores other pointers until it lifts. On each drag it clamps the knob inside the
 * background and reports the angle from the center.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.model.XY;

public class JoystickView extends Box<JoystickView> {
    public interface JoystickListener {
        /**
         * Fired whenever direction of the joystick has been changed
         * @param rotation rotation in form of radians
         */
        void onJoystickDirectionChanged(float rotation);
    }

    private JoystickListener listener;

    public JoystickView() {
        ImageAsset bgAsset = UIAssetsMobile.JOYSTICK_BG;
        // Radii come from the drawables' minimum widths, and the drag math takes the joystick
        // center to be (r, r) in local coordinates; innerR is how far the knob's center may move
        // from it.
        float r = bgAsset.getDrawable().getMinWidth() / 2;
        float fr = UIAssetsMobile.JOYSTICK_FINGER.getDrawable().getMinWidth() / 2;
        float innerR = r - fr;

        Actor bg = bgAsset.createImage();
        Actor finger = UIAssetsMobile.JOYSTICK_FINGER.createImage();

        child(bg);
        child(props(Align.CENTER), finger);

        addListener(new InputListener() {
            private static final int NO_POINTER = -1;

            private int capturedPointer = NO_POINTER;

            @Override
            public boolean handle(Event e) {
                if (e instanceof InputEvent) {
                    InputEvent inputEvent = (InputEvent) e;
                    // Only the captured pointer's input events reach the handlers; other event
                    // types fall through to the default handling.
                    if (capturedPointer != NO_POINTER && inputEvent.getPointer() != capturedPointer) {
                        return false;
                    }
                }
                return super.handle(e);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                capturedPointer = pointer;
                // Returning true makes scene2d send this pointer's later drag and up events to
                // this listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float rotation = (float)Math.atan2(y - r, x - r);
                float dist = XY.distance(x, y, r, r);

                // Past the limit the knob is pinned to the rim along the same angle; e.g. r=100,
                // fr=30, innerR=70 and touch (250,100) give angle 0 and knob at (140,70), so its
                // center sits 70 right of the joystick center.
                if (dist > innerR) {
                    finger.setPosition(((float)Math.cos(rotation) + 1) * innerR,
                                       ((float)Math.sin(rotation) + 1) * innerR);
                } else {
                    finger.setPosition(
                            x - fr,
                            y - fr
                    );
                }

                if (listener != null) {
                    listener.onJoystickDirectionChanged(rotation);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                capturedPointer = NO_POINTER;
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }
}
