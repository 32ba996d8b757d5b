package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Turns its actor round its centre, one turn a second (the loading animation).
 */
public class RotatingActor extends Group {
    private final Actor actor;

    public RotatingActor(Actor actor) {
        this.actor = actor;
        setSize(actor.getWidth(), actor.getHeight());
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        addActor(actor);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        actor.rotateBy(-360 * delta);
    }
}
