/*
 * Decides after a snake's death whether to show the rate-the-app view, then records the player's
 * answer. onDeadUpdate first checks the config's app version, then collects show reasons from the
 * death update. It then applies the request-count and respawn-window limits, which are skipped on
 * the very first request. The view's callback maps the returned string to a RateResult and records
 * it through rateApp. saveRateResult then persists a timestamp into MobileSettings, and the limit
 * checks read that timestamp on later deaths.
 */
package net.quamefen.snake.client.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.RateUsConfig;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.command.DeadUpdate;

public class RateMobileAppController {

    public enum RateResult {
        CLOSE(0),
        DISLIKE(1),
        LIKE(5),
        ;
        /**
         * Numeric rating tied to each result; the methods here branch on the enum constant itself,
         * not on this number.
         */
        final int rateNum;

        RateResult(int rateNum) {
            this.rateNum = rateNum;
        }

    }

    public enum ShowReason {
        SNAKE_LENGTH,
        NEW_LEAGUE,
        TOP_RATING,
        SKIN_UNLOCK,
    }

    private List<ShowReason> findShowReasons(RateUsConfig config, DeadUpdate deadUpdate) {
        List<ShowReason> reasons = new ArrayList<ShowReason>();

        // A league reward counts only when the user profile's league has reached the configured
        // minimum.
        if (deadUpdate.leagueReward > 0 && ClientAuth.getUserProfile().league >= config.happyEventMinLeagueToShow) {
            reasons.add(ShowReason.NEW_LEAGUE);
        }

        if (deadUpdate.weight >= config.happyEventMinSnakeLength) {
            reasons.add(ShowReason.SNAKE_LENGTH);
        }

        // A position of 0 or less is not counted as a rating place, so it never adds TOP_RATING.
        if (deadUpdate.ratingPosition > 0 && deadUpdate.ratingPosition <= config.happyEventTopPosition) {
            reasons.add(ShowReason.TOP_RATING);
        }

        Debug.log("RateMobileAppController found show reasons " + reasons);

        return reasons;
    }

    /**
     * The first request is one with no stored request timestamps; onDeadUpdate then skips both
     * limit checks.
     */
    private boolean isFirstRateRequest(MobileSettings mobileSettings) {
        return mobileSettings.rateAppTimestamps.isEmpty();
    }

    private boolean rateRequstsNotExeeded(RateUsConfig config, MobileSettings mobileSettings) {
        long now = System.currentTimeMillis();
        int requestCount = 0;
        for (long rateAppTimestamp : mobileSettings.rateAppTimestamps) {
            // Counts only requests inside the sliding window. With a 7-day period, requests made 2
            // and 10 days ago give a count of 1, and a maximum of 2 then allows another request.
            if (rateAppTimestamp + TimeUnit.DAYS.toMillis(config.maxNumberRequestsPeriodDays) > now) {
                requestCount++;
            }
        }

        return requestCount < config.maxNumberRequestsForRate;
    }

    private boolean respawnFinished(RateUsConfig config, MobileSettings mobileSettings) {
        long now = System.currentTimeMillis();
        // The rated timestamp is checked before the close timestamp. saveRateResult leaves at most
        // one of them nonzero, and when both are 0 the window counts as finished.
        if (mobileSettings.lastRateAppRatedTimestamp > 0) {
            long reRateTimestamp = mobileSettings.lastRateAppRatedTimestamp + TimeUnit.HOURS.toMillis(config.windowVersionRespawnHours);
            return now > reRateTimestamp;
        }

        if (mobileSettings.lastRateAppCloseTimestamp > 0) {
            long reRateTimestamp = mobileSettings.lastRateAppCloseTimestamp + TimeUnit.HOURS.toMillis(config.windowCloseRespawnHours);
            // Example: if the view was closed 10 hours ago and windowCloseRespawnHours is 24, this
            // returns false.
            return now > reRateTimestamp;
        }

        return true;
    }

    private void saveRateResult(RateResult action) {
        long now = System.currentTimeMillis();
        MobileSettings mobileSettings = MobileSettings.INSTANCE;

        // Each answer, including CLOSE, adds to the request history that rateRequstsNotExeeded
        // counts.
        mobileSettings.rateAppTimestamps.add(now);
        if (action == RateResult.LIKE) {
            mobileSettings.lastRateAppRatedTimestamp = now;
            mobileSettings.lastRateAppCloseTimestamp = 0;
        } else {
            mobileSettings.lastRateAppRatedTimestamp = 0;
            mobileSettings.lastRateAppCloseTimestamp = now;
        }

        mobileSettings.save();
    }

    public boolean onDeadUpdate(final DeadUpdate deadUpdate) {
        RateUsConfig rateUsConfig = SharedConfig.i().rateUsConfig;
        String gameClientBuild = Platform.get().getClientBuild();

        // An appVersion of 0 or less applies to every build. Otherwise the client build must be
        // numeric, because parseInt throws NumberFormatException on any other string.
        if (rateUsConfig.appVersion > 0 && rateUsConfig.appVersion != Integer.parseInt(gameClientBuild)) {
            Debug.log("SKIP rate app: allowed only for version " + rateUsConfig.appVersion + " but current app version is " + gameClientBuild);
            return false;
        }

        final List<ShowReason> showReasons = findShowReasons(rateUsConfig, deadUpdate);
        if (showReasons.isEmpty()) {
            return false;
        }

        MobileSettings mobileSettings = MobileSettings.INSTANCE;
        if (!isFirstRateRequest(mobileSettings)) {
            if (!rateRequstsNotExeeded(rateUsConfig, mobileSettings)) {
                return false;
            }

            if (!respawnFinished(rateUsConfig, mobileSettings)) {
                return false;
            }
        }

        // Returns true as soon as the view is opened; the answer arrives later through this
        // callback.
        Locator.openRateUsView(new Consumer<String>() {
            @Override
            public void accept(String result) {
                // valueOf throws IllegalArgumentException for any string that is not exactly a
                // RateResult constant name.
                RateResult action = RateResult.valueOf(result);

                switch (action) {
                    case LIKE:
                        rateApp(showReasons, RateResult.LIKE);
                        MobileApplicationPlatform.get().openMobileMarket();
                        break;
                    case DISLIKE:
                        rateApp(showReasons, RateResult.DISLIKE);
                        break;
                    case CLOSE:
                        rateApp(showReasons, RateResult.CLOSE);
                        break;
                }
                // Navigates back after every handled answer, including LIKE, after the market has
                // been opened.
                Locator.goBack();
            }
        });
        return true;
    }

    public void rateApp(List<ShowReason> showReasons, RateResult action) {
        // Reports the action name to the portal before the result is saved locally.
        Services.portal.clicked(action.name()).silent();

        saveRateResult(action);
    }
}
