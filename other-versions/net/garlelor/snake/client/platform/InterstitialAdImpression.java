/*
 * Base for platform ad impressions built from a server FAdImpression: subclasses report their load
 * status and show the ad through an AdImpressionCallback, while reportStatus sends status events
 * to Services.portal. The fallback list starts as a copy of the impression's sources.
 * currentAdSource must be non-null before reportStatus runs, since its api is read at once.
 */
package net.garlelor.snake.client.platform;

import java.util.LinkedList;
import java.util.Map;

import net.garlelor.snake.client.Services;
import net.garlelor.snake.game.AdSource;
import net.garlelor.snake.game.FAdImpression;

public abstract class InterstitialAdImpression {
    public final FAdImpression impression;
    public String playType;
    public long preloadStartTime;
    public AdSource currentAdSource;
    public final LinkedList<AdSource> adSourcesFallbacksLeft;

    public InterstitialAdImpression(FAdImpression impression) {
        this.impression = impression;
        // The sources are copied, so removing fallbacks leaves the shared impression intact; a
        // null sources list, as the no-arg FAdImpression constructor leaves, throws
        // NullPointerException here.
        adSourcesFallbacksLeft = new LinkedList<>(impression.sources);
    }

    public abstract Status getStatus();
    public abstract void show(AdImpressionCallback callback);

    public void reportStatus(String status, Map<String, String> params) {
        // Rewarded AdMob sources go to a separate rewarded-video call that carries no id, rule,
        // play type or duration.
        if (AdSource.API_ADMOB_REWARDED.equals(currentAdSource.api)) {
            Services.portal.rewardedVideoStatus(status, impression.place, params).silent();
        } else {
            // Milliseconds since preload began, e.g. preload at 1000 and a report at 4500 gives
            // 3500; if preloadStartTime was never set it stays 0 and the result is the whole
            // current epoch time.
            long duration = System.currentTimeMillis() - preloadStartTime;
            Services.portal.adStatus(
                    impression.id,
                    currentAdSource.api,
                    currentAdSource.name,
                    impression.ruleName,
                    impression.place,
                    playType,
                    status,
                    duration,
                    params
            ).silent();
        }
    }

    @Override
    public String toString() {
        return "{" +
                "impression=" + impression +
                ", status=" + getStatus() +
                '}';
    }

    public enum Status {
        LOADING,
        READY,
        FAIL,
    }
}
