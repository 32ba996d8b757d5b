/*
 * One Consumer class that serves several callbacks. The opcode fixed at construction chooses which
 * static handler receives the stored target and the accepted value. Opcodes 0 to 4 route to league
 * loading on the main view and to profile or offer updates on the revive views. Any other opcode
 * goes to SkinSelectorViewMobile. Target and value are cast according to the opcode, so a
 * mismatched pair fails with ClassCastException only when accept runs, not at construction.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.offers.OfferDecl;
import net.quamefen.snake.game.command.FUserProfile;

public final class SwitchConsumer implements Consumer {
    public final int opcode;
    public final Object target;

    public SwitchConsumer(Object target, int i) {
            opcode = i;
            this.target = target;
    }


    @Override
    public final void accept(Object obj) {
        switch (opcode) {
            case 0:
                // Opcode 0 expects an Actor target and passes the accepted value on as a raw List.
                MainViewMobile$13.removeLoadingAndOpenLeague((Actor)target, (List)obj);
                break;
            case 1:
                    ReviveViewMobile$1.onProfileUpdated((ReviveViewMobile$1)target, (FUserProfile)obj);
                    break;
            case 2:
                    ReviveViewMobile$5$1.onProfileUpdated((ReviveViewMobile$5$1)target, (FUserProfile)obj);
                    break;
            case 3:
                    ReviveViewMobile$6.onProfileUpdated((ReviveViewMobile$6)target, (FUserProfile)obj);
                    break;
            case 4:
                    ReviveViewMobile.onOfferProfileUpdated((OfferDecl)target, (FUserProfile)obj);
                    break;
            default:
                    SkinSelectorViewMobile.onProfileUpdated((SkinSelectorViewMobile)target, (FUserProfile)obj);
                    break;
        }
    }
}
