/*
 * Runnable bound to a ReviveViewMobile$5$1 target that picks its callback by opcode. Opcode 0 runs
 * runPrimaryCallback, and any other value runs runSecondaryCallback.
 */
package net.quamefen.snake.client.mobile.ui.view;

public final class ReviveSlotRunnable implements Runnable {
    public final int opcode;
    public final ReviveViewMobile$5$1 target;

    public ReviveSlotRunnable(ReviveViewMobile$5$1 target, int i) {
        opcode = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (opcode) {
        case 0:
            ReviveViewMobile$5$1.runPrimaryCallback(target);
            break;
        // Any opcode other than 0, including negative ones, lands here.
        default:
            ReviveViewMobile$5$1.runSecondaryCallback(target);
            break;
        }
    }


}
