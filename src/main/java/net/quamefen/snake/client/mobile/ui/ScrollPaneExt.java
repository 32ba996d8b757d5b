/*
 * Extends the libGDX ScrollPane with an animating flag that shows whether the drawn scroll offset
 * is still moving toward the requested position. Each call to visualScrollX recomputes the flag,
 * and the registered listener is told only when it flips. isMoving reports that flag together with
 * the pane's own drag, pan and fling states.
 */
package net.quamefen.snake.client.mobile.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Basic scroll pane, which works like the ordinary scroll pane,
 * but supporting animation.
 *
 * Fires event when animation starts and when it ends.
 */
public class ScrollPaneExt extends ScrollPane {

    private boolean animating;
    private AnimatingFlagChangedListener animatingFlagChangedListener;

    public ScrollPaneExt(final Actor widget) {
        super(widget);
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isMoving() {
        return isAnimating() || isDragging() || isPanning() || isFlinging();
    }

    public void setAnimatingFlagChangedListener(final AnimatingFlagChangedListener listener) {
        this.animatingFlagChangedListener = listener;
    }

    @Override
    public void visualScrollX(final float pixels) {
        boolean isAnimating = false;

        // The pane is animating only while the visual offset passed in differs from getScrollX,
        // the position it is heading for. For example, with a target of 300, a call with 250 sets
        // the flag, and the later call with 300 clears it.
        if (pixels != getScrollX()) {
            isAnimating = true;
        }

        // The listener fires on transitions only, not on every frame, and may be null. It runs
        // before super applies the new offset.
        if (animating != isAnimating) {
            animating = isAnimating;
            if (animatingFlagChangedListener != null) {
                animatingFlagChangedListener.onAnimatingFlagChanged();
            }
        }

        super.visualScrollX(pixels);
    }


    public interface AnimatingFlagChangedListener {

        void onAnimatingFlagChanged();
    }
}
