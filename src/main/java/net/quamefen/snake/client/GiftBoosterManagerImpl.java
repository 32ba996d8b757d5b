/*
 * Keeps a rotating schedule of gift boosters, each a FoodSkin that lasts giftBoosterDuration, and
 * persists it in local cookies so it survives app restarts. Every public getter first calls
 * update(), which advances the schedule once the current booster's window has ended. onPause and
 * onResume bracket the app lifecycle: pause saves state and marks a started-but-inactive booster
 * as skipped, and resume reloads cookies and decides whether the current booster counts as active.
 * onReschedule keeps the platform notification aligned with the next pending booster start.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;

public class GiftBoosterManagerImpl implements GiftBoosterManager {
    /**
     * Times are compared with ClientTime.systemTime() and, in saveToLocalCookies, with
     * System.currentTimeMillis(), so they are treated as epoch milliseconds.
     */
    private double nextBoosterTime;
    private double currentBoosterTime;
    /**
     * Start time of a booster that had begun but was not active at pause. onResume refuses to
     * activate a booster whose start equals this value; 0 means nothing is skipped.
     */
    private double skipBoosterTime;
    private FoodSkin nextBooster;
    private FoodSkin currentBooster;
    private boolean currentBoosterActive;
    /**
     * Double.MIN_VALUE is the "no notification recorded" marker, tested by equality in onResume;
     * only Android and desktop-mobile ever load another value.
     */
    private double lastBoosterNotificationTime = Double.MIN_VALUE;
    /**
     * Last start time a notification was scheduled for, so an unchanged schedule does not cancel
     * and re-post the same notification.
     */
    private double prevPendingBoosterTime;
    private boolean isPaused;

    public GiftBoosterManagerImpl() {
        // Loading cookies through onResume means a fresh instance starts from the persisted
        // schedule rather than from zeroed fields.
        onResume();
    }

    private void onReschedule() {
        // getNextBoosterTime runs update() again. Here that nested update finds the current window
        // still open, because update only calls this method after moving the current start to a
        // time whose window has not ended.
        double nextBoosterTime = getNextBoosterTime();
        // Skipped while paused, so the calls from onPause and from update during a pause leave
        // notifications untouched.
        if (prevPendingBoosterTime == nextBoosterTime || isPaused) {
            return;
        }
        FoodSkin booster = getPendingBooster();
        Platform.get().getNotificationManager().cancelNotification();
        // Any existing notification is cancelled first, so at most one booster notification is
        // pending from this code; it fires 10000 after the pending start.
        Platform.get().getNotificationManager().scheduleNotification(nextBoosterTime + 10000, booster);
        prevPendingBoosterTime = nextBoosterTime;
    }

    /**
     * A missing cookie or a name that is not a FoodSkin constant falls back to a random entry of
     * giftBoosters, so callers always get a booster when that array is non-empty.
     */
    private static FoodSkin readBooster(String key) {
        String boosterStr = Platform.get().getLocalCookie(key);
        if (StringUtils.isEmpty(boosterStr)) {
            return ClientRnd.i().fromArray(SharedConfig.i().giftBoosters);
        }
        try {
            return FoodSkin.valueOf(boosterStr);
        } catch (IllegalArgumentException e) {
            return ClientRnd.i().fromArray(SharedConfig.i().giftBoosters);
        }
    }

    private void readFromLocalCookies() {
        currentBoosterTime = readOrDefault("current_booster_time", 0);
        skipBoosterTime = readOrDefault("skip_booster_time", 0);
        nextBoosterTime = readOrDefault("next_booster_time", 0);
        currentBooster = readBooster("current_booster");
        nextBooster = readBooster("next_booster");
        // On other platforms the field keeps its current value, initially the Double.MIN_VALUE
        // marker.
        if (Platform.get().getPlatformType() == PlatformType.ANDROID || Platform.get().getPlatformType() == PlatformType.DESKTOP_MOBILE) {
            lastBoosterNotificationTime = readOrDefault("last_booster_notification_time", Double.MIN_VALUE);
        }
        onReschedule();
    }

    /**
     * Returns aDefault for a missing, empty or unparsable cookie instead of throwing.
     */
    private static double readOrDefault(String key, double aDefault) {
        String timeStr = Platform.get().getLocalCookie(key);
        if (StringUtils.isEmpty(timeStr)) return aDefault;
        try {
            return Double.valueOf(timeStr);
        } catch (NumberFormatException e) {
            return aDefault;
        }
    }

    private void saveToLocalCookies() {
        // Cookies live until the later of the current and next windows ends. Example: current
        // 1000, next 5000, duration 2000, now 3000 gives endTime max(3000, 7000) = 7000 and maxAge
        // 4000.
        double endTime = Math.max(currentBoosterTime + SharedConfig.i().giftBoosterDuration, nextBoosterTime + SharedConfig.i().giftBoosterDuration);
        long maxAge = (long) endTime - System.currentTimeMillis();
        Platform.get().setLocalCookie("current_booster_time", String.valueOf(currentBoosterTime), maxAge);
        Platform.get().setLocalCookie("skip_booster_time", String.valueOf(skipBoosterTime), maxAge);
        Platform.get().setLocalCookie("next_booster_time", String.valueOf(nextBoosterTime), maxAge);
        Platform.get().setLocalCookie("current_booster", currentBooster != null ? currentBooster.name() : null, maxAge);
        Platform.get().setLocalCookie("next_booster", nextBooster != null ? nextBooster.name() : null, maxAge);
    }

    private void update() {
        double time = ClientTime.systemTime();
        // Although written as a loop, the body runs at most once per call: afterwards the current
        // start has a window reaching past time. Example with duration 100: current 0, next 300,
        // time 500 moves next to 500 plus a random period, then current takes that start.
        while (currentBoosterTime + SharedConfig.i().giftBoosterDuration < time) {
            currentBooster = nextBooster != null ? nextBooster : ClientRnd.i().fromArray(SharedConfig.i().giftBoosters);
            nextBooster = ClientRnd.i().fromArray(SharedConfig.i().giftBoosters);
            // If the queued window has also passed, it is replaced by a random delay from now
            // rather than promoting a stale start.
            if (nextBoosterTime + SharedConfig.i().giftBoosterDuration < time) {
                nextBoosterTime = time + ClientRnd.i().fromRange(SharedConfig.i().giftBoosterPeriod);
            }
            currentBoosterTime = nextBoosterTime;
            skipBoosterTime = 0;
            nextBoosterTime = currentBoosterTime + SharedConfig.i().giftBoosterDuration + ClientRnd.i().fromRange(SharedConfig.i().giftBoosterPeriod);
            // A newly promoted booster is inactive until onResume activates it.
            currentBoosterActive = false;
            saveToLocalCookies();
            onReschedule();

        }
    }

    public FoodSkin getCurrentBooster() {
        update();
        double time = ClientTime.systemTime();
        // Bounds are strict, so the booster is null exactly at its start time and exactly at its
        // end.
        return currentBoosterActive && currentBoosterTime < time && time < currentBoosterTime + SharedConfig.i().giftBoosterDuration ? currentBooster : null;
    }

    public double getCurrentBoosterTtl() {
        update();
        double ttl = currentBoosterTime + SharedConfig.i().giftBoosterDuration - ClientTime.systemTime();
        // A booster that has not started yet leaves more than a full duration remaining, which is
        // reported as 0. Example: start 1000, duration 100, now 900 gives 200, so 0. The result
        // does not depend on whether the booster is active.
        if (ttl > SharedConfig.i().giftBoosterDuration) ttl = 0;
        return ttl;
    }

    public double getNextBoosterTime() {
        update();
        double time = ClientTime.systemTime();
        // Until the current booster's start is reached, that start is the next one the player will
        // see; after it, the queued one is.
        if (time < currentBoosterTime) {
            return currentBoosterTime;
        } else {
            return nextBoosterTime;
        }
    }

    public FoodSkin getPendingBooster() {
        // Uses the same choice of start as getNextBoosterTime, so the notification names the
        // booster matching its time; unlike that method, it does not call update().
        return ClientTime.systemTime() < currentBoosterTime ? currentBooster : nextBooster;
    }

    @Override
    public void onPause() {
        isPaused = true;
        Debug.log("GiftBoosterManagerImpl.onPause()");
        update();
        // A booster already running but never activated is remembered as skipped, so onResume will
        // not activate it later.
        if (!currentBoosterActive && currentBoosterTime < ClientTime.systemTime()) {
            skipBoosterTime = currentBoosterTime;
        } else {
            skipBoosterTime = 0;
        }
        saveToLocalCookies();
        onReschedule();
    }

    @Override
    public void onResume() {
        isPaused = false;
        Debug.log("GiftBoosterManagerImpl.onResume()");
        readFromLocalCookies();
        update();
        double time = ClientTime.systemTime();
        // Active only if not skipped, already started, and either no notification time is recorded
        // or the current time is still within one duration after it.
        currentBoosterActive = currentBoosterTime != skipBoosterTime && currentBoosterTime < time && (lastBoosterNotificationTime == Double.MIN_VALUE || time < lastBoosterNotificationTime + SharedConfig.i().giftBoosterDuration);
        // Check if we have active booster notification
        if (lastBoosterNotificationTime != Double.MIN_VALUE && lastBoosterNotificationTime < time && time < lastBoosterNotificationTime + SharedConfig.i().giftBoosterDuration && !currentBoosterActive) {
            // A recorded notification whose window is still open, while no booster is active,
            // starts a fresh random booster dated from the notification time.
            currentBooster = ClientRnd.i().fromArray(SharedConfig.i().giftBoosters);
            currentBoosterTime = lastBoosterNotificationTime;
            skipBoosterTime = 0;
            currentBoosterActive = true;
            saveToLocalCookies();
        }
        onReschedule();
    }
}
