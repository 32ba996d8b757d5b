/*
 * Defers one of two ad load notifications in a Runnable. The target, a numeric code and a value
 * are kept in untyped fields, and run casts them to the types the chosen call needs.
 */
package net.quamefen.snake.client.android.ads;

import com.google.android.gms.ads.LoadAdError;

import net.quamefen.snake.common.util.Consumer;
import events.Notifier;

public final class AdLoadRunnable implements Runnable {
    // Selects which deferred call runs
    public final int type;
    public final int code;
    public final Object target;
    public final Object value;

    public AdLoadRunnable(Object target, int code, Object value, int type) {
        this.type = type;
        this.target = target;
        this.code = code;
        this.value = value;
    }

    @Override
    public final void run() {
        // Type 0 needs a Consumer target and a LoadAdError value, or the cast throws
        // ClassCastException. Every other type needs a Notifier and passes code and value to its
        // listener's dispatch.
        switch (this.type) {
            case 0:
                AndroidAdmobModalAd.notifyLoadFailed((Consumer) this.target, this.code, (LoadAdError) this.value);
                return;
            default:
                ((Notifier) this.target).listener.dispatch(this.code, this.value);
                return;
        }
    }
}
