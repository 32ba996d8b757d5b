/*
 * Runnable that holds an application, an actor, a play type and a text. When run, it passes all
 * four to a static GameApplication method picked by mode: 0 selects playFromActor and every other
 * value selects replayFromActor.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ActorPlayTypeTask implements Runnable {

    public final GameApplication application;
    public final Actor actor;
    public final GameApplication.PlayType type;
    public final String text;
    public final int mode;

    public ActorPlayTypeTask(GameApplication application, Actor actor, GameApplication.PlayType type,
            String text, int mode) {
        this.mode = mode;
        this.application = application;
        this.actor = actor;
        this.type = type;
        this.text = text;
    }

    @Override
    public void run() {
        // Any mode other than 0, including negative values, takes the replay branch.
        switch (mode) {
            case 0:
                GameApplication.playFromActor(application, actor, type, text);
                break;
            default:
                GameApplication.replayFromActor(application, actor, type, text);
                break;
        }
    }
}
