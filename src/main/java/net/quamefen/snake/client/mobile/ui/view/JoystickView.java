/*
 * Turns drags on a circular joystick into a direction angle for a listener. The background and
 * finger images set the radii. An input listener claims the pointer that touched down and drops
 * events from any other pointer until it lifts. On each drag it moves the finger knob, clamped to
 * the background, then passes the angle from the center to the listener.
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

/**
 * Joystick for controlling current game direction
 */
public class JoystickView extends Box<JoystickView> {
    private JoystickListener listener;


    public JoystickView() {
        final ImageAsset viewBackground = UIAssetsMobile.JOYSTICK_BG;
        final float viewRadius = viewBackground.getDrawable().getMinWidth() / 2;
        final ImageAsset finger  = UIAssetsMobile.JOYSTICK_FINGER;
        final float fingerRadius = finger.getDrawable().getMinWidth() / 2;
        // How far the knob's center may go from the joystick center, which the drag math takes to
        // be (viewRadius, viewRadius) in local coordinates.
        final float maxDistance = viewRadius - fingerRadius;
        final Actor fingerActor = finger.createImage();

        child(viewBackground.createImage());
        child(Box.props(Align.CENTER), fingerActor);

        addListener(new InputListener() {
            final private static int NO_POINTER = -1;
            private int capturedPointer = NO_POINTER;

            @Override
            public boolean handle(Event e) {
                // Non-input events are dropped outright; input events from a pointer other than
                // the captured one are ignored.
                if (!(e instanceof InputEvent)) {
                    return false;
                }
                if (capturedPointer != NO_POINTER) {
                    InputEvent event = (InputEvent) e;
                    if (event.getPointer() != capturedPointer) {
                        return false;
                    }
                }
                return super.handle(e);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                capturedPointer = pointer;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                final float angle = (float)Math.atan2(y - viewRadius, x - viewRadius);
                final float distance = XY.distance(x, y, viewRadius, viewRadius);
                // Inside the limit the knob centers on the touch; e.g. viewRadius 100,
                // fingerRadius 30 and touch (120,110) give distance about 22 and knob at (90,80).
                // Beyond the limit the knob goes to the rim at the same angle.
                if (distance > maxDistance) {
                    fingerActor.setPosition(
                        maxDistance * ((float) Math.cos(angle) + 1),
                        maxDistance * ((float) Math.sin(angle) + 1)
                    );
                } else {
                    fingerActor.setPosition(x - fingerRadius, y - fingerRadius);
                }
                if (listener != null) {
                    listener.onJoystickDirectionChanged(angle);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Frees the capture so the next touchDown from any pointer may take the joystick.
                capturedPointer = NO_POINTER;
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }

    public interface JoystickListener {
        /**
         * angle comes from atan2, in radians from -π to π, measured from the joystick's positive x
         * axis.
         */
        void onJoystickDirectionChanged(float angle);
    }
}
