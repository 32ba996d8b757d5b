/*
 * Consumer that passes a connection result, with the stored actor, to one of two static
 * GameApplication handlers chosen by mode. Mode 0 calls handleConnectionResult and any other value
 * calls processConnectionResult.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.scenes.scene2d.Actor;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.ConnectionResult;

public final class ActorConnectionConsumer implements Consumer {

    public final Actor actor;
    public final int mode;

    public ActorConnectionConsumer(int mode, Actor actor) {
        this.mode = mode;
        this.actor = actor;
    }

    @Override
    public void accept(Object object) {
        switch (mode) {
            case 0:
                // The accepted object is cast to ConnectionResult, so any other non-null type
                // throws ClassCastException.
                GameApplication.handleConnectionResult(actor, (ConnectionResult) object);
                break;
            default:
                GameApplication.processConnectionResult(actor, (ConnectionResult) object);
                break;
        }
    }
}
