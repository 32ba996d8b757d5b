/*
 * Places one child in a padded box and slides it vertically out of and into view. apply sizes the
 * child to the box minus padding and shifts it down by slidePos times the box height, while
 * calcSize sizes the box from the child unless childProps sets fixed values. slideIn and slideOut
 * return actions that change the layout's slidePos each frame and then call sizeChanged on the
 * actor they run on, which must be a Box or the cast fails.
 */
package net.garlelor.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class SlidingLayout implements BoxLayout {
    private float slidePos = 1; // 0 - open, 1 - closed

    @Override
    public void apply(Box box, SnapshotArray<Actor> children) {
        // Both apply and calcSize require exactly one child.
        if (children.size != 1) {
            throw new RuntimeException("SlidingLayout should contain one child");
        }
        final Actor child = children.get(0);
        child.setWidth(box.getWidth() - box.paddingLeft - box.paddingRight);
        child.setHeight(box.getHeight() - box.paddingTop - box.paddingBottom);
        child.setX(box.paddingLeft);
        // The child moves down by slidePos times the box height. At 1 it lies fully below the box,
        // at 0 it sits on the bottom padding.
        child.setY(box.paddingBottom - slidePos * box.getHeight());
    }

    @Override
    public void calcSize(Box box, SnapshotArray<Actor> children, BoxChildProps childProps) {
        if (children.size != 1) {
            throw new RuntimeException("SlidingLayout should contain one child");
        }
        final Actor child = children.get(0);

        // With no props or auto width, the box is the child width plus horizontal padding,
        // rounded: padding 4 and 6 with child width 100.4 gives 110.
        if (childProps == null || childProps.isAutoCalcWidth()) {
            box.setWidth(Math.round(box.paddingLeft + child.getWidth() + box.paddingRight));
        }
        else {
            box.setWidth(Math.round(childProps.width));
        }

        if (childProps == null || childProps.isAutoCalcHeight()) {
            box.setHeight(Math.round(box.paddingTop + child.getHeight() + box.paddingBottom));
        }
        else {
            box.setHeight(Math.round(childProps.height));
        }
    }

    public Action slideIn() {
        return new SlideAction(true);
    }

    public Action slideOut() {
        return new SlideAction(false);
    }

    /**
     * Being an inner class, every action writes the same slidePos of the layout that created it.
     */
    public class SlideAction extends Action {
        /**
         * Per second of delta, so a full slide takes about 0.3 s (1 / 3.333).
         */
        public float SLIDE_SPEED = 3.3333333f;
        private boolean in;

        public SlideAction(boolean in) {
            this.in = in;
        }

        @Override
        public boolean act(float delta) {
            boolean done;
            if (in) {
                // Motion scales with delta, so slidePos is clamped to the end value. With delta
                // 0.2 each step is about 0.667: 1 goes to 0.333, then to -0.333, which becomes 0
                // and ends the action.
                slidePos -= delta * SLIDE_SPEED;
                if (slidePos <= 0) {
                    slidePos = 0f;
                    done = true;
                }
                else {
                    done = false;
                }
            }
            else {
                slidePos += delta * SLIDE_SPEED;
                if (slidePos >= 1) {
                    slidePos = 1f;
                    done = true;
                }
                else {
                    done = false;
                }
            }
            ((Box) actor).sizeChanged();
            // Returning true tells scene2d the action is complete.
            return done;
        }
    }
}
