/*
 * Forwards full-screen events of one shown ad to the impression's status reports and to the game's
 * AdImpressionCallback. Events that reach the game are posted to the libGDX thread; showing asks
 * the game to pause, and both dismissal and a failure to show end the ad with finished(true).
 */
package net.quamefen.snake.client.android;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import net.quamefen.snake.client.platform.AdImpressionCallback;
import net.quamefen.snake.client.util.Debug;

public class AndroidShowAdCallback extends FullScreenContentCallback {

    public final AndroidInterstitialAdImpression impression;
    public final AdImpressionCallback callback;

    public AndroidShowAdCallback(AndroidInterstitialAdImpression impression, AdImpressionCallback callback) {
        this.impression = impression;
        this.callback = callback;
    }

    @Override
    public void onAdClicked() {
        impression.reportStatus("CLICK");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        impression.reportStatus("CLOSED");
        AndroidInterstitialAdImpression.runOnGdxThread(() -> callback.onAdvertisementFinished(true));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        impression.reportStatus("FailToPresentScreen");
        AndroidInterstitialAdImpression.runOnGdxThread(() -> callback.onAdvertisementFinished(true));
        Debug.log("The ad failed to show: " + adError);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        impression.reportStatus("OPENED");
        // Posted to the same libGDX queue that later carries the finish event, so the game
        // receives the pause request first.
        AndroidInterstitialAdImpression.runOnGdxThread(callback::onAdvertisementContentPauseRequested);
    }
}
