/*
 * Function counterpart of SwitchConsumer. Opcode 0 sends a service error with an Actor target to
 * MainViewMobile$13.removeLoadingOnError, and every other opcode sends it to
 * ReviveViewMobile$1.onServiceError. The handler's return value is passed back unchanged.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;

import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.game.service.FServiceError;

public final class SwitchFunction implements Function {
    public final int opcode;
    public final Object target;

    public SwitchFunction(Object target, int i) {
        opcode = i;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
            switch (opcode) {
        case 0:
            return MainViewMobile$13.removeLoadingOnError((Actor)target, (FServiceError)obj);

        default:
            return ReviveViewMobile$1.onServiceError((ReviveViewMobile$1)target, (FServiceError)obj);
        }
    }
}
