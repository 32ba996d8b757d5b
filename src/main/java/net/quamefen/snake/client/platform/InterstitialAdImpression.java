/*
 * Holds one ad placement, the fallback queue of ad sources and the status-reporting logic, while
 * subclasses supply getStatus and show.
 */
package net.quamefen.snake.client.platform;

import java.util.LinkedList;
import java.util.Map;

import net.quamefen.snake.client.Services;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.game.FAdImpression;

public abstract class InterstitialAdImpression {

  public enum Status {
    LOADING,
    READY,
    FAIL
  }

  public final FAdImpression impression;

  public final LinkedList<AdSource> adSourcesFallbacksLeft;

  public String playType;

  public long preloadStartTime;

  public AdSource currentAdSource;

  public InterstitialAdImpression(FAdImpression impression) {
    this.impression = impression;
    // This is a new list, so taking fallbacks off it leaves impression.sources unchanged.
    adSourcesFallbacksLeft = new LinkedList<AdSource>(impression.sources);
  }

  public void reportStatus(String status, Map<String, String> extra) {
    // currentAdSource must be set first. Sources whose api is ADMOB_REWARDED use the
    // rewarded-video report, which sends only the status, place and extra values.
    if ("ADMOB_REWARDED".equals(currentAdSource.api)) {
      Services.portal.rewardedVideoStatus(status, impression.place, extra).silent();
    } else {
      // Milliseconds since preloadStartTime: a preload started at 1000 and reported at 3500 gives
      // 2500.
      long loadTime = (System.currentTimeMillis() - preloadStartTime);
      Services.portal.adStatus(
          impression.id,
          currentAdSource.api, currentAdSource.name, impression.ruleName, impression.place, playType, status, loadTime, extra
      ).silent();
    }
  }

  public abstract Status getStatus();

  public abstract void show(AdImpressionCallback callback);

  @Override
  public String toString() {
    return "{" +
        "impression=" + impression +
        ", status=" + getStatus() +
        '}';
  }

}
