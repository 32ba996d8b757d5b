/*
 * Consumer whose two constructors fix its mode. The constructor taking a flag, a consumer and a
 * Function sets mode 0 and forwards an accepted String to ServerChooser.handleServerString. The
 * constructor taking an AndroidGameActivity sets mode 1 and forwards an accepted Intent to
 * AndroidGameActivity.onActivityIntent.
 */
package net.quamefen.snake.client;

import android.content.Intent;

import net.quamefen.snake.client.android.AndroidGameActivity;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;

public final class ServerChooserConsumer implements Consumer {

    /**
     * Typed as Object because it holds a Function in mode 0 and an AndroidGameActivity in mode 1.
     * accept casts it back according to mode.
     */
    public final Object context;
    public final Consumer consumer;
    public final boolean flag;
    public final int mode;

    public ServerChooserConsumer(boolean flag, Consumer consumer, Function context) {
        this.mode = 0;
        this.flag = flag;
        this.consumer = consumer;
        this.context = context;
    }

    public ServerChooserConsumer(AndroidGameActivity context, Consumer consumer,
            boolean flag) {
        this.mode = 1;
        this.context = context;
        this.consumer = consumer;
        this.flag = flag;
    }

    @Override
    public void accept(Object object) {
        switch (mode) {
            case 0:
                ServerChooser
                        .handleServerString(flag, consumer, (Function) context, (String) object);
                break;
            // Only objects built with the activity constructor reach this branch, since mode is
            // always 0 or 1.
            default:
                AndroidGameActivity
                        .onActivityIntent((AndroidGameActivity) context, consumer, flag, (Intent) object);
                break;
        }
    }
}
