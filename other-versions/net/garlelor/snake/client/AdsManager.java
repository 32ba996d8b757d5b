/*
 * Static front for the two ad managers. It loads both, routes a show request to the rewarded or
 * the interstitial manager, and tracks whether an ad is on screen. onAdvertisementStarted and
 * onAdvertisementFinished bracket a showing, and finishing also calls load so that replacements
 * are fetched.
 */
package net.garlelor.snake.client;

import net.garlelor.snake.client.platform.AdImpressionCallback;

public class AdsManager {
    public final static InterstitialManager interstitialManager = new InterstitialManager();
    public final static RewardedVideoManager rewardedVideoManager = new RewardedVideoManager();

    public static boolean advertisementActive;

    public static void load() {
        rewardedVideoManager.load();
        interstitialManager.load();
    }

    /**
     * Only the interstitial manager is reset; the rewarded manager keeps its ad.
     */
    public static void dispose() {
        interstitialManager.dispose();
    }

    public static boolean canShowInterstitial(String place, boolean noAds) {
        return interstitialManager.canShow(place, noAds);
    }

    public static boolean isAdvertisementActive() {
        return advertisementActive;
    }

    /**
     * Unlike canShowInterstitial, this ignores whether the loaded ad is READY, so it can be true
     * while the ad is still loading.
     */
    public static boolean shouldShowInterstitial(String place, boolean noAds) {
        return !interstitialManager.shouldSkip(place, noAds);
    }

    public static void showAd(boolean rewarded, String place, boolean noAds, String playType, AdImpressionCallback callback) {
        if (rewarded) {
            rewardedVideoManager.show(place, callback);
        } else {
            interstitialManager.show(place, noAds, playType, callback);
        }
    }

    public static void onAdvertisementStarted() {
        advertisementActive = true;
    }

    public static void onAdvertisementFinished() {
        advertisementActive = false;

        // For a manager that still holds an ad this has no effect, since each load returns early
        // while nextAd is set.
        load();
    }
}
