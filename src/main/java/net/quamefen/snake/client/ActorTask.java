/*
 * Runnable that applies one of two static GameApplication actions to the stored actor:
 * processActor when mode is 0, releaseActor for any other mode.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ActorTask implements Runnable {

    public final Actor actor;
    public final int mode;

    public ActorTask(int mode, Actor actor) {
        this.mode = mode;
        this.actor = actor;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                GameApplication.processActor(actor);
                break;
            default:
                GameApplication.releaseActor(actor);
                break;
        }
    }
}
