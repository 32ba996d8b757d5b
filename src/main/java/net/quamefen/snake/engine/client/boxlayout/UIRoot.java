/*
 * Box used as a UI root; createScreenBackground gives null unless a subclass overrides it.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class UIRoot<Self extends Box> extends Box<Self> {

    public Actor createScreenBackground() {
        // default implementation...
        return null;
    }

}
