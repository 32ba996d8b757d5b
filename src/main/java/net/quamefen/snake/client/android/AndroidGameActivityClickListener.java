/*
 * Routes a dialog button click to one of two static handlers on AndroidGameActivity, chosen by the
 * action code fixed at construction.
 */
package net.quamefen.snake.client.android;

import android.content.DialogInterface;

public final class AndroidGameActivityClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AndroidGameActivity activity;

    public AndroidGameActivityClickListener(AndroidGameActivity androidGameActivity, int i) {
        this.action = i;
        this.activity = androidGameActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Action 0 goes to onPrimaryDialogClick, and every other value, negative ones included,
        // goes to onSecondaryDialogClick. The dialog and the button value are passed through
        // unchanged.
        switch (this.action) {
            case 0:
                AndroidGameActivity.onPrimaryDialogClick(this.activity, dialogInterface, i);
                return;
            default:
                AndroidGameActivity.onSecondaryDialogClick(this.activity, dialogInterface, i);
                return;
        }
    }
}
