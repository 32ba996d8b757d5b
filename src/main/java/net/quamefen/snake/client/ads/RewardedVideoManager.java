/*
 * Rewarded videos as a ModalAdManager: each ad comes from the platform for the current source, and
 * the ad rules are the config's rewarded ads for this platform. Loading is skipped unless the
 * platform takes rewarded videos before a game or for a revive. Each status goes to the portal
 * with the time since the preload started.
 */
package net.quamefen.snake.client.ads;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.AdRule;
import net.quamefen.snake.config.game.SharedConfig;

public class RewardedVideoManager extends ModalAdManager {

    @Override
    public ModalAd createModalAd() {
        return Platform.get().createRewardedModalAd(currentSource);
    }

    @Override
    public boolean skipLoad() {
        return !SharedConfig.i().rewardedVideoBeforeGame.contains(Platform.get().getPlatformType())
                && !SharedConfig.i().rewardedVideoRevive.contains(Platform.get().getPlatformType());
    }

    @Override
    public List<AdRule> getAdRules() {
        return SharedConfig.i().rewardedAds.get(Platform.get().getPlatformType());
    }

    @Override
    public void load() {
        // The place is cleared before each load; show sets it again.
        place = "";
        super.load();
    }

    public void sendStatus(RewardedVideoStatus status, String extra) {
        // An empty extra sends an empty map, not an "extra" entry holding an empty string.
        Map<String, String> extraMap = StringUtils.isEmpty(extra) ? Collections.emptyMap() : Maps.<String, String>newHashMap().put("extra", extra).build();
        reportStatus(status.sharedName, "BeforeGame", extraMap);
    }

    @Override
    public void reportStatus(String status, String place, Map<String, String> extra) {
        long timeSpent = (long) ClientTime.systemTime() - preloadStartTime;
        // With no current source, api and name are sent as empty strings.
        String api = currentSource != null ? currentSource.api : "";
        String name = currentSource != null ? currentSource.name : "";
        Services.portal.rewardedVideoStatus(impressionId, status, api, name, place, timeSpent, extra).silent();
        Debug.log(TAG, "status=" + status + ", id=" + impressionId + ", api=" + api + ", name=" + name + ", place=" + place + ", time=" + timeSpent + ", extra=" + extra);
    }

    public void show(String place, AdCallback callback) {
        // When nothing can be shown, the callback still gets onFinished(false), so the caller is
        // not left waiting.
        if (!canShow()) {
            callback.onFinished(false);
            return;
        }
        this.place = place;
        doShow(place, callback);
    }
}
