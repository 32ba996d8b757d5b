/*
 * Static entry point for ads: holds one rewarded-video manager and one interstitial manager,
 * forwards load, check and show calls to them, and tracks in advertisementActive whether an ad is
 * on screen. onAdvertisementFinished clears that flag and at once asks both managers to load
 * replacements.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.client.ads.InterstitialManager;
import net.quamefen.snake.client.platform.AdImpressionCallback;

public class AdsManager {

    public static final RewardedVideoManager rewardedVideoManager = new RewardedVideoManager();
    public static final InterstitialManager interstitialManager = new InterstitialManager();

    public static boolean advertisementActive = false;

    public static boolean canShowInterstitial(String forPlace, boolean skipPremium) {
        return interstitialManager.canShow(forPlace, skipPremium);
    }

    public static void dispose() {
        interstitialManager.dispose();
    }

    public static boolean isAdvertisementActive() {
        return advertisementActive;
    }

    public static void load() {
        rewardedVideoManager.load();
        interstitialManager.load();
    }

    public static void onAdvertisementFinished() {
        advertisementActive = false;
        load();
    }

    public static void onAdvertisementStarted() {
        advertisementActive = true;
    }

    /**
     * Unlike canShowInterstitial, this checks only the skip rules, so it is true while a matching
     * impression is still LOADING.
     */
    public static boolean shouldShowInterstitial(String forPlace, boolean skipPremium) {
        return !interstitialManager.shouldSkip(forPlace, skipPremium);
    }

    public static void showAd(
            boolean rewarded,
            String place,
            boolean skipPremium,
            String playType,
            AdImpressionCallback callback
    ) {
        if (rewarded) {
            // Rewarded ads ignore skipPremium and playType.
            rewardedVideoManager.show(place, callback);
        } else {
            interstitialManager.show(place, skipPremium, playType, callback);
        }
    }
}
