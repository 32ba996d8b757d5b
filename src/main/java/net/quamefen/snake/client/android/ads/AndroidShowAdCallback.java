/*
 * Adapts the Google Mobile Ads full screen content callback to the game's AdCallback. Each SDK
 * event is handed to AndroidAdmobModalAd.runOnGdxThread instead of calling the game callback
 * directly. A dismissal becomes onFinished(true), and a show failure becomes onFailedToShow with
 * the error's numeric code.
 */
package net.quamefen.snake.client.android.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.client.util.Debug;

public class AndroidShowAdCallback extends FullScreenContentCallback {
    private final AdCallback callback;

    public AndroidShowAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClicked() {
        AndroidAdmobModalAd.runOnGdxThread(callback::onClicked);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AndroidAdmobModalAd.runOnGdxThread(() -> dispatchDismissed(this));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        Debug.log("The ad failed to show: " + adError);
        // The failure is logged before it is handed on, so it appears in the log even if the
        // deferred task never runs.
        AndroidAdmobModalAd.runOnGdxThread(() -> dispatchFailedToShow(this, adError));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AndroidAdmobModalAd.runOnGdxThread(callback::onOpened);
    }

    private void notifyDismissed() {
        callback.onFinished(true);
    }

    private void notifyFailedToShow(AdError adError) {
        // Only the integer code of the AdError reaches the game, and its message is dropped.
        callback.onFailedToShow(adError.getCode());
    }

    public static void dispatchDismissed(AndroidShowAdCallback callback) {
        callback.notifyDismissed();
    }

    public static void dispatchFailedToShow(AndroidShowAdCallback callback, AdError error) {
        callback.notifyFailedToShow(error);
    }

}
