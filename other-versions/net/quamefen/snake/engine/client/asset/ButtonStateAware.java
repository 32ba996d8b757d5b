/*
 * Maps a scene2d Button's flags to one of six states and pushes a state down an actor tree to
 * children that implement the interface. getButtonState checks disabled, then pressed, then
 * checked, with hover splitting each of the last two cases, so a disabled button reports DISABLED
 * even while pressed.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

public interface ButtonStateAware {

    enum ButtonState {
        UP, DOWN, OVER, CHECKED, CHECKED_OVER, DISABLED;

        public static ButtonState getButtonState(Button button) {
            if (button.isDisabled()) return DISABLED;
            else if (button.isPressed()) return DOWN;
            else if (button.isChecked()) return button.isOver() ? CHECKED_OVER : CHECKED;
            else return button.isOver() ? OVER : UP;
        }

        /**
         * Recurses into nested Groups, so implementers at any depth are notified; the group passed
         * in is not notified itself.
         */
        public static void notifyChildrenOnStateChange(Group group, ButtonState newState) {
            Array<Actor> children = group.getChildren();
            for (int i = 0; i < children.size; i++) {
                Actor actor = children.get(i);
                if (actor instanceof ButtonStateAware)
                    ((ButtonStateAware) actor).onButtonStateChanged(newState);
                if (actor instanceof Group)
                    notifyChildrenOnStateChange((Group) actor, newState);
            }
        }
    }

    void onButtonStateChanged(ButtonState newState);
}
