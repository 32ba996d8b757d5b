/*
 * Runs two interstitial paths side by side. The modal path is modalAds, configured here with the
 * platform's modal-ad factory, premium-based load skipping, per-platform rules and portal status
 * reporting, and gated by canShow(). The impression path fetches one portal impression into nextAd
 * and gates it through shouldSkip before show plays it. load() and dispose() drive both paths, and
 * both gates share the rate-app rule and interstitialCooldown measured from
 * ModalAdManager.lastAdFinishTime.
 */
package net.quamefen.snake.client.ads;

import net.quamefen.snake.client.GameApplicationState;
import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.ClientAuth;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.platform.AdImpressionCallback;
import net.quamefen.snake.client.platform.AdImpressionCallbackWrapper;
import net.quamefen.snake.client.platform.InterstitialAdImpression;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.config.AdRule;
import net.quamefen.snake.game.FAdImpression;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.service.Async;
import net.quamefen.snake.game.service.FServiceError;

public class InterstitialManager {

    /**
     * Set to an impression only by the load() response handler and cleared by show and dispose;
     * null means there is nothing to offer.
     */
    public InterstitialAdImpression nextAd;
    public boolean loading;

    /**
     * The modal-ad form that GameApplication shows: sources chosen by SharedConfig.interstitialAds,
     * each ad made by the platform's createInterstitialModalAd.
     */
    public final ModalAdManager modalAds = new ModalAdManager() {
        @Override
        public ModalAd createModalAd() {
            return Platform.get().createInterstitialModalAd(currentSource);
        }

        @Override
        public boolean skipLoad() {
            return skipIfPremiumActive();
        }

        @Override
        public List<AdRule> getAdRules() {
            return SharedConfig.i().interstitialAds.get(Platform.get().getPlatformType());
        }

        @Override
        public void reportStatus(String status, String place, Map<String, String> extra) {
            // Time since preload start, e.g. a preloadStartTime of 3200 and a current time of 5000
            // give 1800; systemTime() is cast to long before the subtraction.
            long timeSpent = (long) ClientTime.systemTime() - preloadStartTime;
            // With no source chosen yet, empty api and name are sent instead of dereferencing
            // null.
            String api = currentSource != null ? currentSource.api : "";
            String name = currentSource != null ? currentSource.name : "";
            Services.portal.adStatus(impressionId, api, name, "", place, place, status, timeSpent, extra).silent();
            Debug.log(TAG, "status=" + status + ", id=" + impressionId + ", api=" + api + ", name=" + name + ", place=" + place);
        }
    };

    /**
     * A loaded modal ad, past the cooldown and the rate-app rule.
     */
    public boolean canShow() {
        // Uses >= so the boundary matches shouldSkip: with a last finish at 1000 and a cooldown of
        // 300, time 1300 is allowed and 1299 is not.
        return modalAds.canShow() && !shouldSkipBeforeFirstRateAppWatch()
                && ClientTime.systemTime() - ModalAdManager.lastAdFinishTime >= SharedConfig.i().interstitialCooldown;
    }

    public void show(String playType, AdCallback callback) {
        if (!canShow()) {
            callback.onFinished(false);
            return;
        }
        modalAds.place = playType;
        modalAds.doShow(playType, callback);
    }

    public boolean canShow(String place, boolean noAds) {
        if (shouldSkip(place, noAds)) {
            return false;
        }

        // shouldSkip returns true for a null nextAd, so nextAd is non-null here; only READY counts
        // as showable.
        if (InterstitialAdImpression.Status.READY.equals(nextAd.getStatus())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clearing loading makes a response still in flight be discarded; the modal path is disposed
     * as well.
     */
    public void dispose() {
        this.loading = false;
        this.nextAd = null;
        modalAds.dispose();
    }

    public Async<FAdImpression> getNextAd() {
        return Services.portal.getNextAd(Platform.get().getPlatformType());
    }

    public void load() {
        // The modal path loads on every call; premium is checked for it by its own skipLoad rather
        // than by the guard below.
        modalAds.load();
        // The impression request is skipped for premium users, while an impression is held, or
        // while one is pending.
        if (!skipIfPremiumActive() && this.nextAd == null && !loading) {
            this.loading = true;
            getNextAd().handle(new Consumer<FAdImpression>() {
                @Override
                public void accept(FAdImpression fAdImpression) {
                    if (loading) {
                        loading = false;
                        nextAd = Platform.get().createAdImpression(fAdImpression);
                    }
                }
            }, new Function<FServiceError, Boolean>() {
                @Override
                public Boolean apply(FServiceError fServiceError) {
                    // An error only ends the pending state, so the next load() retries.
                    loading = false;
                    return true;
                }
            });
        }
    }

    /**
     * Checks run in this order and the first that fails logs its reason and returns true, so the
     * log names one cause even when several apply.
     */
    public boolean shouldSkip(String place, boolean noAds) {
        if (noAds) {
            Platform.get().log("Skip interstitial: premium (no ads) is active");
            return true;
        }

        //Ads ready
        if (nextAd == null) {
            Platform.get().log("Skip interstitial: nextAd is null (not loaded)");
            return true;
        }

        if (nextAd.impression.sources.isEmpty()) {
            Platform.get().log("Skip interstitial: no ad sources configured for impression " + nextAd.impression);
            return true;
        }

        //Place matches
        if (!nextAd.impression.place.equals(place)) {
            Platform.get().log("Skip interstitial: place does not match " +
                    "(expected " + nextAd.impression.place + " but was " + place + ")");
            return true;
        }

        if (shouldSkipBeforeFirstRateAppWatch()) {
            Platform.get().log("Skip interstitial: not showing ads before rate app screen");
            return true;
        }

        //Cooldown OK
        if (ClientTime.systemTime() - ModalAdManager.lastAdFinishTime < SharedConfig.i().interstitialCooldown) {
            Platform.get().log("Skip interstitial: ads in cooldown");
            return true;
        }

        return false;
    }

    public void show(String place, boolean noAds, final String playType, final AdImpressionCallback callback) {
        if (shouldSkip(place, noAds)) {
            // Skips are reported as RULE_SKIP with zero time and the impression's own place, but
            // only when an impression exists.
            if (nextAd != null) {
                Services.portal.adStatus(nextAd.impression.id, "", "", nextAd.impression.ruleName, nextAd.impression.place,
                        playType, "RULE_SKIP", 0L, Collections.<String, String>emptyMap()).silent();
            }
            callback.onAdvertisementFinished(false);
            return;
        }

        //Do show
        nextAd.playType = playType;
        // LOADING and FAIL report false at once; READY reports through the wrapper when the ad
        // finishes.
        switch (nextAd.getStatus()) {
            case LOADING:
                //Skip
                callback.onAdvertisementFinished(false);
                break;

            case READY:
                nextAd.show(new AdImpressionCallbackWrapper(callback) {
                    @Override
                    public void onAdvertisementFinished(boolean showSystemAd) {
                        // nextAd is cleared before forwarding, so a load() started from the
                        // callback is not blocked by the held impression.
                        nextAd = null;
                        super.onAdvertisementFinished(showSystemAd);
                    }
                });
                break;

            case FAIL:
                // Unlike LOADING, a failed impression is dropped so the next load() can fetch a
                // replacement.
                callback.onAdvertisementFinished(false);
                nextAd = null; //Considering an error
                break;

        }
    }

    private boolean shouldSkipBeforeFirstRateAppWatch() {
        // The rule applies only on mobile and when config disallows ads before the first rating;
        // it stops applying once the rate-app screen has been shown.
        boolean openRateScreen = Platform.get().getPlatformType().isMobile() && !SharedConfig.i().rateUsConfig.showAdsBeforeFirstRate;
        return openRateScreen && !Platform.get().rateAppScreenWasShown();
    }

    public boolean skipIfPremiumActive() {
        return ClientAuth.isPremiumActive();
    }
}
