/*
 * Shared template for mobile banners. load, unload and updateVisibility do the bookkeeping, then
 * call the subclass hooks doLoad, doUnload and doUpdateVisibility. Each load starts a new
 * impression with a fresh id and start time. reportStatus sends each status, with that id and the
 * time elapsed since the load, to the portal service and to the debug log.
 */
package net.quamefen.snake.client.ads;

import java.util.Map;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.config.ads.BannerConfig;

/**
 * Basic Banner operations for mobile platforms.
 */
public abstract class BannerMobile extends Banner {

  protected static final float PREFERED_BANNER_WIDTH_UNITS = 360f;
  protected final BannerConfig bannerConfig;
  protected String impressionId;
  protected long requestStartTime;
  /**
   * Volatile, so a value written by updateVisibility is visible to hook code that reads it on
   * another thread.
   */
  protected volatile boolean shouldBeVisible;

  public BannerMobile(BannerConfig bannerConfig) {
    this.bannerConfig = bannerConfig;
  }

  @Override
  public void load() {
    impressionId = Platform.get().createUUID();
    requestStartTime = System.currentTimeMillis();
    // PRELOAD is reported only after the id and start time are set, so it carries the new id and a
    // duration near 0.
    reportStatus(RewardedVideoStatus.PRELOAD.sharedName);
    doLoad();
    // Visibility is applied right after the load hook, using whatever shouldBeVisible was last set
    // to.
    doUpdateVisibility();
  }

  @Override
  public void unload() {
    // After unload, reports carry a null id, and with the start time at 0 the duration equals the
    // current epoch time in milliseconds.
    impressionId = null;
    requestStartTime = 0L;
    doUnload();
  }

  @Override
  public void updateVisibility(boolean shouldBeVisible) {
    this.shouldBeVisible = shouldBeVisible;
    doUpdateVisibility();
  }

  public abstract void doLoad();
  public abstract void doUnload();
  public abstract void doUpdateVisibility();

  public void reportStatus(String status) {
    reportStatus(status, null);
  }

  public void reportStatus(String status, Map<String, String> extra) {
    // Duration is measured from the last load. For example, a load at 1000 ms and a report at 1750
    // ms give 750.
    long duration = System.currentTimeMillis() - requestStartTime;
    Services.portal.adStatus(impressionId, bannerConfig.source.api, bannerConfig.source.name,
        bannerConfig.place, "", status, duration, extra).silent();
    // Nothing waits for the portal call's result; the debug line is written right after the call
    // is issued.
    Debug.log(getClass().getSimpleName(),
        "status=" + status + ", id=" + impressionId + ", api=" + bannerConfig.source.api + ", name=" + bannerConfig.source.name
            + ", place=" + bannerConfig.place + ", time=" + duration + ", extra=" + extra);
  }
}
