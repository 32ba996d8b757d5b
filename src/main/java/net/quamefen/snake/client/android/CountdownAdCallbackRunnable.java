package net.quamefen.snake.client.android;

import net.quamefen.snake.client.ads.AdCallback;

public final class CountdownAdCallbackRunnable implements Runnable {
    public final int kind;
    public final Object callback;

    public CountdownAdCallbackRunnable(Object obj, int i) {
        this.kind = i;
        this.callback = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The kind sets the callback type. Kinds 0 and 1 need an AdCallback, and any other kind
        // needs a CountdownAdActivity, otherwise the casts throw ClassCastException.
        switch (this.kind) {
            case 0:
                CountdownAdActivity.notifyCallback((AdCallback) this.callback);
                return;
            case 1:
                ((AdCallback) this.callback).onClicked();
                return;
            default:
                CountdownAdActivity.handleUpdate((CountdownAdActivity) this.callback);
                return;
        }
    }
}
