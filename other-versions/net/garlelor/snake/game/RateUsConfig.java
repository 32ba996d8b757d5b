/*
 * Serializable settings for a rate-the-app window: respawn intervals in hours, thresholds for a
 * happy event, a cap on rate requests within a period in days, and whether ads show before the
 * first rating.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class RateUsConfig {

	public int appVersion;
	public long windowVersionRespawnHours;
	public long windowCloseRespawnHours;
	public int happyEventTopPosition;
	public int happyEventMinLeagueToShow;
	public int happyEventMinSnakeLength;
	public int maxNumberRequestsForRate;
	public long maxNumberRequestsPeriodDays;
	public boolean showAdsBeforeFirstRate;
}
