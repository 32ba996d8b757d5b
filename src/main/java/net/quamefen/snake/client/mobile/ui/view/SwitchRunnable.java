/*
 * Runnable that chooses one of four callbacks by the opcode given at construction and casts the
 * stored target to the type that callback takes. Opcodes 0, 1 and 2 go to MainViewMobile$11,
 * ReviveViewMobile$6 and ReviveViewMobile. Every other value runs the offer callback with an
 * OfferDecl target.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.config.game.offers.OfferDecl;

public final class SwitchRunnable implements Runnable{
    public final int opcode;
    public final Object target;

    public SwitchRunnable(Object target, int i) {
        opcode = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                    MainViewMobile$11.runCallback((MainViewMobile$11)target);
                    break;
            case 1:
                    ReviveViewMobile$6.runCallback((ReviveViewMobile$6)target);
                    break;
            case 2:
                    ReviveViewMobile.runCallback((ReviveViewMobile)target);
                    break;
            default:
                    ReviveViewMobile.runOfferCallback((OfferDecl)target);
                    break;
        }
    }
}
