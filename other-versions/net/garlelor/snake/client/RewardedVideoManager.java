/*
 * Holds one rewarded-video impression from the portal service and reports lifecycle events with
 * sendStatus. load fetches an impression when rewarded video is enabled for the BeforeGame or
 * AfterGame place. canShow checks the config, whether an ad is held and whether it is READY, and
 * show either plays the ad or reports a rule skip. A dev-mode profile on mobile bypasses all of
 * this: load does nothing, canShow is true and show grants the reward at once. nextAd is cleared
 * when a shown ad finishes or a failed ad is skipped, so load can fetch the next one.
 */
package net.garlelor.snake.client;

import java.util.Collections;
import java.util.Map;

import net.garlelor.snake.client.platform.AdImpressionCallback;
import net.garlelor.snake.client.platform.AdImpressionCallbackWrapper;
import net.garlelor.snake.client.platform.InterstitialAdImpression;
import net.garlelor.snake.client.platform.Platform;
import net.garlelor.snake.common.util.Consumer;
import net.garlelor.snake.common.util.Function;
import net.garlelor.snake.common.util.Maps;
import net.garlelor.snake.common.util.StringUtils;
import net.garlelor.snake.game.FAdImpression;
import net.garlelor.snake.game.PlatformType;
import net.garlelor.snake.game.SharedConfig;
import net.garlelor.snake.game.service.FServiceError;

public class RewardedVideoManager {

    /**
     * Starts as NOT_PREPARED and is changed only to NO_SOURCES by load; it is not reset when an ad
     * loads later.
     */
    public String currentError = "NOT_PREPARED";
    public InterstitialAdImpression nextAd;
    public boolean loading;

    /**
     * extra is sent as an "extra" parameter only when it is non-empty; otherwise params stays
     * null.
     */
    public static void sendStatus(RewardedVideoStatus status, String place, String extra) {
        Map<String,String> params = null;
        if (!StringUtils.isEmpty(extra)) {
            params = Maps.<String,String>newHashMap().put("extra", extra).build();
        }
        Services.portal.rewardedVideoStatus(status.sharedName, place, params).silent();
    }

    public String getCurrentError() {
        return currentError;
    }

    public boolean canShow(String place) {
        if (ClientAuth.getUserProfile().devMode && Platform.get().getPlatformType() == PlatformType.MOBILE) {
            return true;
        }
        // Config is checked per place, so an ad loaded for one place can be refused at another.
        if (!SharedConfig.i().isRewardedVideoEnabled(Platform.get().getPlatformType(), place)) {
            Platform.get().log("REWARDED *** should skip ad: disabled in config");
            return false;
        }

        if (nextAd == null ) {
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

    public void load() {
        if (ClientAuth.getUserProfile().devMode && Platform.get().getPlatformType() == PlatformType.MOBILE) {
            return;
        }
        // Fetches only when no ad is held and at least one of the two places has rewarded video
        // enabled; there is no premium check here.
        if (nextAd == null && (SharedConfig.i().isRewardedVideoEnabled(Platform.get().getPlatformType(), "BeforeGame")
                || SharedConfig.i().isRewardedVideoEnabled(Platform.get().getPlatformType(), "AfterGame"))) {
            // PREPARE is reported with an empty place and no extra parameter each time a fetch
            // starts.
            sendStatus(RewardedVideoStatus.PREPARE, "", "");
            this.loading = true;
            Services.portal.getNextRewardedVideo(Platform.get().getPlatformType()).handle(new Consumer<FAdImpression>() {
                @Override
                public void accept(FAdImpression fAdImpression) {
                    if (loading) {
                        loading = false;
                        // An impression with no sources is not kept: nextAd stays null and
                        // currentError records NO_SOURCES.
                        if (!fAdImpression.sources.isEmpty()) {
                            nextAd = Platform.get().createAdImpression(fAdImpression);
                        } else {
                            currentError = "NO_SOURCES";
                        }
                    }
                }
            }, new Function<FServiceError, Boolean>() {
                @Override
                public Boolean apply(FServiceError fServiceError) {
                    // On a service error only loading is cleared; currentError is left unchanged.
                    loading = false;
                    return true;
                }
            });
        }
    }

    public void show(String place, AdImpressionCallback callback) {
        // Dev-mode shortcut: the reward is granted first, then the callback finishes with true,
        // and neither nextAd nor the portal is touched.
        if (ClientAuth.getUserProfile().devMode && Platform.get().getPlatformType() == PlatformType.MOBILE) {
            callback.onRewarded();
            callback.onAdvertisementFinished(true);
            return;
        }
        if (canShow(place)) {
            // The impression takes the requested place, so it carries the place where it is
            // actually shown.
            nextAd.impression.place = place;
            nextAd.show(new AdImpressionCallbackWrapper(callback) {
                @Override
                public void onAdvertisementFinished(boolean showSystemAd) {
                    // nextAd is cleared before forwarding so that a following load call can fetch
                    // a replacement.
                    nextAd = null;
                    super.onAdvertisementFinished(showSystemAd);
                }
            });
        } else {
            if (nextAd != null) {
                Services.portal.adStatus(nextAd.impression.id, "", "", nextAd.impression.ruleName, place,
                        "", "RULE_SKIP", 0L, Collections.<String, String>emptyMap()).silent();
                // Only a failed ad is dropped; a LOADING ad, or one refused by the config, is kept
                // for a later show.
                if (InterstitialAdImpression.Status.FAIL.equals(nextAd.getStatus())) {
                    nextAd = null;
                }
            }
            callback.onAdvertisementFinished(false);
        }
    }

    public InterstitialAdImpression getNextAd() {
        return nextAd;
    }
}
