/*
 * Consumer whose two untyped fields are read by mode. In modes 0 and 1 they are a consumer and a
 * function, passed with the accepted map to ServerChooser. In any other mode they are the
 * application and an actor, passed with an FEnterGame result to GameApplication.onEnterGame.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Map;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.game.command.FEnterGame;

public final class MapConsumer implements Consumer {

    public final Object first;
    public final Object second;
    public final int mode;

    public MapConsumer(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object object) {
        switch (mode) {
            case 0:
                // Mode 0 goes to handleServerMap and mode 1 to processServerMap; both receive the
                // same three arguments.
                ServerChooser.handleServerMap((Consumer) first,
                        (Function) second, (Map) object);
                break;
            case 1:
                ServerChooser
                        .processServerMap((Consumer) first, (Function) second, (Map) object);
                break;
            default:
                GameApplication.onEnterGame((GameApplication) first, (Actor) second, (FEnterGame) object);
                break;
        }
    }
}
