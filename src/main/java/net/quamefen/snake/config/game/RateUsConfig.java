/*
 * Serializable settings for a rate-us prompt: app version, a request limit over a period in days,
 * respawn delays in hours, and happy-event thresholds on league, snake length and top position.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class RateUsConfig {
    public int appVersion;
    public boolean showAdsBeforeFirstRate;
    public int maxNumberRequestsForRate;
    public long maxNumberRequestsPeriodDays;
    public long windowCloseRespawnHours;
    public long windowVersionRespawnHours;
    public int happyEventMinLeagueToShow;
    public int happyEventMinSnakeLength;
    public int happyEventTopPosition;
}
