package net.quamefen.snake.client.view;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A piece of food on the field, which flies into the mouth of the snake that eats it.
 */
public abstract class EatableView extends Actor {
    public abstract void eaten(SnakeView snake, float time);
}
