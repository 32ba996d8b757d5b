/*
 * Fetches one interstitial impression from the portal, wraps it as a platform ad, and shows it
 * when the caller's place matches. load() requests an impression unless premium is active, one is
 * already held or a request is pending, and the response becomes nextAd. shouldSkip applies the
 * gating rules in a fixed order; canShow adds a READY check, and show either reports RULE_SKIP or
 * plays the ad. nextAd and loading are the shared state, and show and dispose clear nextAd so a
 * later load() can fetch a replacement.
 */
package net.quamefen.snake.client;

import java.util.Collections;

import net.quamefen.snake.client.platform.AdImpressionCallback;
import net.quamefen.snake.client.platform.AdImpressionCallbackWrapper;
import net.quamefen.snake.client.platform.InterstitialAdImpression;
import net.quamefen.snake.client.platform.Platform;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.game.FAdImpression;
import net.quamefen.snake.game.SharedConfig;
import net.quamefen.snake.game.service.Async;
import net.quamefen.snake.game.service.FServiceError;

public class InterstitialManager {

    public boolean loading;
    public InterstitialAdImpression nextAd;

    /**
     * True only on mobile when config forbids ads before the first rating and the rate-app screen
     * has not yet been shown; once it has been shown, this rule stops skipping.
     */
    private boolean shouldSkipBeforeFirstRateAppWatch() {
        return Platform.get().getPlatformType().isMobile() &&
                !SharedConfig.i().rateUsConfig.showAdsBeforeFirstRate &&
                !Platform.get().rateAppScreenWasShown();
    }

    public boolean canShow(String forPlace, boolean skipPremium) {
        if (shouldSkip(forPlace, skipPremium)) return false;
        // shouldSkip has already returned true for a null nextAd, so nextAd is non-null here; a
        // LOADING or FAIL ad makes this false.
        if (!InterstitialAdImpression.Status.READY.equals(nextAd.getStatus())) return false;
        return true;
    }

    /**
     * Clearing loading makes a response that arrives after dispose be ignored by the check in
     * load's handler.
     */
    public void dispose() {
        this.loading = false;
        this.nextAd = null;
    }

    public Async<FAdImpression> getNextAd() {
        return Services.portal.getNextAd(Platform.get().getPlatformType());
    }

    public void load() {
        // No request is made for premium users, while an impression is held, or while a request is
        // pending.
        if (skipIfPremiumActive()) return;
        if (nextAd != null) return;
        if (loading) return;
        loading = true;
        getNextAd().handle(new Consumer<FAdImpression>() {
            @Override
            public void accept(FAdImpression nextAd) {
                // If dispose ran while the request was pending, loading is false and the late
                // response is dropped.
                if (loading) {
                    loading = false;
                    InterstitialManager.this.nextAd = Platform.get().createAdImpression(nextAd);
                }
            }
        }, new Function<FServiceError, Boolean>() {
            @Override
            public Boolean apply(FServiceError error) {
                // On error only the pending flag is cleared, leaving nextAd null so the next
                // load() retries.
                loading = false;
                return true;
            }
        });
    }

    public boolean shouldSkip(String forPlace, boolean skipPremium) {
        if (skipPremium) {
            Platform.get().log("Skip interstitial: premium (no ads) is active");
            return true;
        }
        if (nextAd == null) {
            Platform.get().log("Skip interstitial: nextAd is null (not loaded)");
            return true;
        }
        if (nextAd.impression.sources.isEmpty()) {
            Platform.get().log("Skip interstitial: no ad sources configured for impression " + nextAd.impression);
            return true;
        }
        if (!nextAd.impression.place.equals(forPlace)) {
            Platform.get().log("Skip interstitial: place does not match " +
                    "(expected " + nextAd.impression.place + " but was " + forPlace + ")");
            return true;
        }
        if (shouldSkipBeforeFirstRateAppWatch()) {
            Platform.get().log("Skip interstitial: not showing ads before rate app screen");
            return true;
        }
        // Cooldown example: last ad finished at 1000 with cooldown 300; at 1200 the gap of 200 is
        // below 300 and skips, at 1300 the gap of 300 no longer skips.
        if ((ClientTime.systemTime() - GameApplicationState.lastAdFinishTime) <
                SharedConfig.i().interstitialCooldown) {
            Platform.get().log("Skip interstitial: ads in cooldown");
            return true;
        }
        return false;
    }

    /**
     * Shows ad if possible and calls {@link AdImpressionCallback} to propagate result.
     * If there is no ad, calls {@link AdImpressionCallback#onAdvertisementFinished} with no reward.
     */
    public void show(String forPlace, boolean skipPremium, String playType, AdImpressionCallback callback) {
        // A skipped call still reports RULE_SKIP with zero time when an impression exists, and the
        // callback hears false without anything being shown.
        if (shouldSkip(forPlace, skipPremium)) {
            if (nextAd != null) {
                Services.portal.adStatus(
                        nextAd.impression.id, "", "", nextAd.impression.ruleName, nextAd.impression.place, playType,
                        "RULE_SKIP", 0L, Collections.emptyMap()
                ).silent();
            }
            callback.onAdvertisementFinished(false);
            return;
        }
        nextAd.playType = playType;
        switch (nextAd.getStatus()) {
            case READY:
                nextAd.show(new AdImpressionCallbackWrapper(callback) {
                    @Override
                    public void onAdvertisementFinished(boolean reward) {
                        // nextAd is cleared before the caller's callback runs, so a load() started
                        // from that callback is not stopped by the nextAd != null guard.
                        nextAd = null;
                        super.onAdvertisementFinished(reward);
                    }
                });
                break;
            // A failed impression is dropped so the next load() fetches a new one, while a LOADING
            // one is kept for a later call.
            case FAIL:
                callback.onAdvertisementFinished(false);
                nextAd = null;
                break;
            case LOADING:
                callback.onAdvertisementFinished(false);
                break;
        }
    }

    public boolean skipIfPremiumActive() {
        return ClientAuth.isPremiumActive();
    }
}
