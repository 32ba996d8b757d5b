/*
 * Bridges one AdMob full-screen showing back to its impression and the game: each SDK event is
 * reported under its own status name, and game callbacks are posted to the libGDX thread.
 */
package net.garlelor.snake.client.android;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import net.garlelor.snake.client.platform.AdImpressionCallback;
import net.garlelor.snake.client.util.Debug;

public class AndroidShowAdCallback extends FullScreenContentCallback {

    public final AndroidInterstitialAdImpression impression;
    public final AdImpressionCallback callback;

    public AndroidShowAdCallback (AndroidInterstitialAdImpression impression, AdImpressionCallback callback) {
        this.impression = impression;
        this.callback = callback;
    }

    @Override
    public void onAdClicked () {
        impression.reportStatus("CLICK");
    }

    @Override
    public void onAdDismissedFullScreenContent () {
        impression.reportStatus("CLOSED");
        AndroidInterstitialAdImpression.runOnGdxThread(new Runnable() {
            @Override
            public void run () {
                callback.onAdvertisementFinished(true);
            }
        });
    }

    @Override
    public void onAdFailedToShowFullScreenContent (AdError adError) {
        impression.reportStatus("FailToPresentScreen");
        AndroidInterstitialAdImpression.runOnGdxThread(new Runnable() {
            @Override
            public void run () {
                callback.onAdvertisementFinished(true);
            }
        });
        Debug.log("The ad failed to show: " + adError);
    }

    @Override
    public void onAdShowedFullScreenContent () {
        // Opening passes the pause request on to the game.
        impression.reportStatus("OPENED");
        AndroidInterstitialAdImpression.runOnGdxThread(callback::onAdvertisementContentPauseRequested);
    }
}
