/*
 * Prepares and shows one rewarded-video ad: load() asks the portal for an impression and wraps it
 * with the platform, canShow() checks config, presence and READY status, and show() plays it or
 * reports a skip. Progress goes to the portal through sendStatus and adStatus. A dev-mode user on
 * MOBILE bypasses loading and showing: canShow is true, load does nothing, and show grants the
 * reward at once.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.client.ads.RewardedVideoStatus;
import java.util.Collections;
import java.util.Map;

import net.quamefen.snake.client.platform.AdImpressionCallback;
import net.quamefen.snake.client.platform.AdImpressionCallbackWrapper;
import net.quamefen.snake.client.platform.InterstitialAdImpression;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.game.FAdImpression;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.service.FServiceError;

public class RewardedVideoManager {

    public static void sendStatus(RewardedVideoStatus status, String place, String extra) {
        // An empty extra sends no data map (null); otherwise a one-entry map under the key "extra"
        // is sent.
        Map<String, String> data = StringUtils.isEmpty(extra) ? null :
                Maps.<String, String>newHashMap().put("extra", extra).build();
        // The enum's sharedName, not its constant name, is what goes to the portal.
        Services.portal.rewardedVideoStatus(status.sharedName, place, data).silent();
    }

    public boolean loading;
    public InterstitialAdImpression nextAd;
    /**
     * Starts as "NOT_PREPARED" and becomes "NO_SOURCES" when a fetched impression has no sources;
     * no shown code resets it.
     */
    public String currentError = "NOT_PREPARED";

    public boolean canShow(String place) {
        if (ClientAuth.getUserProfile().devMode && PlatformType.MOBILE == Platform.get().getPlatformType()) {
            return true;
        }
        if (!SharedConfig.i().isRewardedVideoEnabled(Platform.get().getPlatformType(), place)) {
            Platform.get().log("REWARDED *** should skip ad: disabled in config");
            return false;
        }
        if (nextAd == null) {
            Platform.get().log("REWARDED *** should skip ad: nextAd=null");
            return false;
        }
        if (!InterstitialAdImpression.Status.READY.equals(nextAd.getStatus())) {
            Platform.get().log("REWARDED *** ad not ready: nextAd=" + nextAd);
            return false;
        }
        return true;
    }

    public void dispose() {
        this.loading = false;
        this.nextAd = null;
    }

    public String getCurrentError() {
        return currentError;
    }

    public InterstitialAdImpression getNextAd() {
        return nextAd;
    }

    public void load() {
        if (ClientAuth.getUserProfile().devMode && PlatformType.MOBILE == Platform.get().getPlatformType()) {
            return;
        }
        if (nextAd != null) return;
        // Nothing is requested, and no PREPARE is sent, unless rewarded video is enabled for at
        // least one of "BeforeGame" and "AfterGame".
        if (!SharedConfig.i().isRewardedVideoEnabled(Platform.get().getPlatformType(), "BeforeGame") &&
                !SharedConfig.i().isRewardedVideoEnabled(Platform.get().getPlatformType(), "AfterGame")) {
            return;
        }
        // PREPARE goes out with an empty place and, since extra is empty, no data map.
        sendStatus(RewardedVideoStatus.PREPARE, "", "");
        loading = true;
        Services.portal.getNextRewardedVideo(Platform.get().getPlatformType()).handle(new Consumer<FAdImpression>() {
            @Override
            public void accept(FAdImpression nextAd) {
                // A response after dispose finds loading false and is dropped.
                if (loading) {
                    loading = false;
                    // An impression without sources is never wrapped, so nextAd stays null and a
                    // later load() asks again.
                    if (nextAd.sources.isEmpty()) {
                        currentError = "NO_SOURCES";
                    } else {
                        RewardedVideoManager.this.nextAd = Platform.get().createAdImpression(nextAd);
                    }
                }
            }
        }, new Function<FServiceError, Boolean>() {
            @Override
            public Boolean apply(FServiceError error) {
                loading = false;
                return true;
            }
        });
    }

    public void show(String place, AdImpressionCallback callback) {
        if (ClientAuth.getUserProfile().devMode && PlatformType.MOBILE == Platform.get().getPlatformType()) {
            callback.onRewarded();
            callback.onAdvertisementFinished(true);
            return;
        }
        if (canShow(place)) {
            // The impression's place is overwritten with the place it is actually shown at.
            nextAd.impression.place = place;
            nextAd.show(new AdImpressionCallbackWrapper(callback) {
                @Override
                public void onAdvertisementFinished(boolean reward) {
                    // Cleared before forwarding, so a reload started from the caller's callback
                    // gets past the nextAd != null guard in load().
                    nextAd = null;
                    super.onAdvertisementFinished(reward);
                }
            });
        } else {
            // An ad that exists but cannot be shown is reported as RULE_SKIP with zero time; a
            // FAIL ad is then dropped so load() can replace it, while any other status is kept.
            if (nextAd != null) {
                Services.portal.adStatus(
                        nextAd.impression.id, "", "", nextAd.impression.ruleName, place, "",
                        "RULE_SKIP", 0L, Collections.emptyMap()
                ).silent();
                if (InterstitialAdImpression.Status.FAIL.equals(nextAd.getStatus())) {
                    nextAd = null;
                }
            }
            // The caller always hears false on this branch, whether or not an ad existed.
            callback.onAdvertisementFinished(false);
        }
    }
}
