// Stand-in helper, no class of the Mobile Ads SDK: the loading and showing that InterstitialAd and RewardedAd share; nothing real is shown.
package com.google.android.gms.ads;

public abstract class FullScreenAd {

    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;

    protected FullScreenAd(String adUnitId) {
        responseInfo = new ResponseInfo(adUnitId);
    }

    protected static <T extends FullScreenAd> void answerLoad(T ad, AdLoadCallback<T> callback) {
        MobileAds.answerLoad(() -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * Calls back on the main thread in the SDK's order: shown, then whileShown (the reward), then
     * dismissed.
     */
    protected void showContent(Runnable whileShown) {
        MobileAds.runOnMainThread(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            whileShown.run();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
