/*
 * Lays out exactly one child that fills the box inside its padding, then shifts it downward by
 * slidePos times the box height. slidePos is shared state that SlideAction moves between 0 and 1.
 * slideIn and slideOut return actions that animate slidePos toward 0 or 1, and each step calls
 * sizeChanged on the Box the action runs on. calcSize sizes the box around the child plus padding
 * unless props fix a size.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class SlidingLayout implements BoxLayout {

    /**
     * Starts at 1, so the child sits a full box height lower until a slideIn action runs; at 0 it
     * rests on the bottom padding.
     */
    private float slidePos = 1.f;

    @Override
    public void apply(Box box, SnapshotArray<Actor> children) {

        // Both apply and calcSize accept only one child, because size and position are taken from
        // children.get(0).
        if (children.size != 1) {
            throw new RuntimeException("SlidingLayout should contain one child");
        }

        // устанавливаем размеры child'у => размер области минус паддинги
        Actor child = children.get(0);
        child.setWidth(box.getWidth() - box.paddingLeft - box.paddingRight);
        child.setHeight(box.getHeight() - box.paddingTop - box.paddingBottom);

        // позиционируем child
        child.setX(box.paddingLeft);
        // For example, slidePos 0.5 with box height 200 puts the child at Y paddingBottom - 100.
        child.setY(box.paddingBottom - slidePos*box.getHeight());
    }

    @Override
    public void calcSize(Box box, SnapshotArray<Actor> children, BoxChildProps props) {

        if (children.size != 1) {
            throw new RuntimeException("SlidingLayout should contain one child");
        }

        Actor child = children.get(0);

        if ((props != null) && !props.isAutoCalcWidth()) {
            box.setWidth(Math.round(props.width));
        } else {
            float size = box.paddingLeft;

            size += child.getWidth();

            size += box.paddingRight;

            box.setWidth(Math.round(size));
        }

        if ((props != null) && !props.isAutoCalcHeight()) {
            box.setHeight(Math.round(props.height));
        } else {
            float size = box.paddingTop;
            size += child.getHeight();
            size += box.paddingBottom;

            box.setHeight(Math.round(size));
        }
    }

    public Action slideIn() {
        return new SlideAction(true);
    }

    public Action slideOut() {
        return new SlideAction(false);
    }

    public class SlideAction extends Action {
        private boolean in;

        public SlideAction(boolean in) {
            this.in = in;
        }

        /**
         * slidePos changes by delta times this rate, so a full slide from 0 to 1 takes 0.3 of
         * accumulated delta; a delta of 0.1 moves it by about 0.333.
         */
        float SLIDE_SPEED = 1/0.3f;

        /**
         * The actor this action is added to must be a Box, because act casts it to call
         * sizeChanged after every step.
         */
        @Override
        public boolean act(float delta) {
            boolean compleated;
            if (this.in) {
                slidePos -= delta * SLIDE_SPEED;
                // Clamping at the bound and returning true ends the action exactly at 0 or 1.
                if (slidePos <= 0) {
                    slidePos = 0;
                    compleated = true;
                } else {
                    compleated = false;
                }
            } else {
                slidePos += delta * SLIDE_SPEED;
                if (slidePos >= 1) {
                    slidePos = 1;
                    compleated = true;
                } else {
                    compleated = false;
                }
            }
            ((Box<?>) this.actor).sizeChanged();
            return compleated;
        }
    }
}
