/*
 * Lets actors inside a button react to its visual state: getButtonState maps a Button to one of
 * six states, and notifyChildrenOnStateChange pushes that state down the actor tree to every
 * ButtonStateAware descendant.
 */
package net.garlelor.snake.engine.client.asset;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

public interface ButtonStateAware
{
	void onButtonStateChanged(ButtonState buttonState);

	enum ButtonState
	{
		UP, DOWN, OVER, CHECKED, CHECKED_OVER, DISABLED;
		
		public static ButtonState getButtonState(Button button)
		{
			// Priority order: disabled beats pressed, and pressed beats checked, so a pressed
			// checked button reports DOWN.
			if(button.isDisabled())
				return ButtonState.DISABLED;
			if(button.isPressed())
				return ButtonState.DOWN;
			if(button.isChecked())
			{
				if(button.isOver())
					return ButtonState.CHECKED_OVER;
				return ButtonState.CHECKED;
			}
			else
			{
				if(button.isOver())
					return ButtonState.OVER;
				return ButtonState.UP;
			}
		}
		
		public static void notifyChildrenOnStateChange(Group group, ButtonStateAware.ButtonState newState)
		{
			Array<Actor> children = group.getChildren();
			for(int i = 0; i < children.size; ++i)
			{
				Actor actor = children.get(i);
				if(actor instanceof ButtonStateAware)
					((ButtonStateAware)actor).onButtonStateChanged(newState);
				// A ButtonStateAware group is told before its children are visited, and nested
				// groups at any depth are reached.
				if(actor instanceof Group)
					notifyChildrenOnStateChange((Group)actor, newState);
			}
		}
	}
}
