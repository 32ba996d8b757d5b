/*
 * Exposes the current and next gift booster with their timings, and reacts to pause and resume.
 * The constants fix key names for booster, notification and skip times.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.config.game.model.FoodSkin;

public interface GiftBoosterManager {

    String CURRENT_BOOSTER = "current_booster";
    String CURRENT_BOOSTER_TIME = "current_booster_time";
    String NEXT_BOOSTER = "next_booster";
    String NEXT_BOOSTER_TIME = "next_booster_time";
    String LAST_BOOSTER_NOTIFICATION_TIME = "last_booster_notification_time";
    String SKIP_BOOSTER_TIME = "skip_booster_time";

    void onResume();

    void onPause();

    double getCurrentBoosterTtl();

    double getNextBoosterTime();

    FoodSkin getCurrentBooster();
}
