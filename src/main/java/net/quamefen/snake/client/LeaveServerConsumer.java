/*
 * Consumer that holds an application, a dead update, an actor and an extra value, and routes the
 * accepted result by mode to one of two static GameApplication callbacks. The expected types of
 * actor, value and result all depend on mode, so callers must pair them correctly.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.scenes.scene2d.Actor;

import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FLeaveServerResult;

public final class LeaveServerConsumer implements Consumer {

    public final GameApplication application;
    public final DeadUpdate update;
    public final Actor actor;
    public final Object value;
    public final int mode;

    public LeaveServerConsumer(GameApplication application, DeadUpdate update, Actor actor, Object value,
            int mode) {
        this.mode = mode;
        this.application = application;
        this.update = update;
        this.actor = actor;
        this.value = value;
    }

    @Override
    public void accept(Object object) {
        switch (mode) {
            case 0:
                // Mode 0 needs the actor to be a GameView, the value a Boolean and the result an
                // FLeaveServerResult. A mismatched non-null type throws ClassCastException.
                GameApplication.onLeaveServerResult(application, update, (GameView) actor, (Boolean) value,
                        (FLeaveServerResult) object);
                break;
            default:
                // Any other mode expects the value to be a DeadScreenHandler and the result a
                // String. The actor is passed on uncast.
                GameApplication.onDeadScreenText(application, update, actor, (DeadScreenHandler) value,
                        (String) object);
                break;
        }
    }
}
