/*
 * Wraps one ad callback notification in a Runnable so that a single class can carry any of four
 * calls to another thread's queue, with the integer type choosing which call runs.
 */
package net.quamefen.snake.client.android.ads;

import net.quamefen.snake.client.ads.AdCallback;

public final class AdCallbackRunnable implements Runnable {
    // Selects which callback notification runs
    public final int type;
    public final AdCallback callback;

    public AdCallbackRunnable(AdCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Types 0 and 1 go to the interstitial or rewarded finish notification and 2 reports a
        // reward. Any other value, including a negative one, ends in onOpened.
        switch (this.type) {
            case 0:
                AndroidAdmobInterstitialAd.notifyFinished(this.callback);
                return;
            case 1:
                AndroidAdmobRewardedAd.notifyFinished(this.callback);
                return;
            case 2:
                this.callback.onRewarded();
                return;
            default:
                this.callback.onOpened();
                return;
        }
    }
}
