package net.quamefen.snake.client;

import net.quamefen.snake.common.util.BiConsumer;
import net.quamefen.snake.config.game.model.FoodSkin;

/**
 * The platform's gift-booster notifications, as GiftBoosters and GiftBoosterManagerImpl use them.
 */
public interface NotificationManager {
    /**
     * For platforms whose notifications are scheduled elsewhere (Android: setNotificationEnabled):
     * ready at once, permission granted, and scheduling left to the platform.
     */
    NotificationManager DUMMY = new NotificationManager() {
        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public void hasPermission(BiConsumer<Boolean, String> onResult) {
            onResult.accept(true, null);
        }

        @Override
        public void cancelNotification() {
        }

        @Override
        public void scheduleNotification(double time, FoodSkin booster) {
        }
    };

    boolean isInitialized();

    void hasPermission(BiConsumer<Boolean, String> onResult);

    void cancelNotification();

    void scheduleNotification(double time, FoodSkin booster);
}
