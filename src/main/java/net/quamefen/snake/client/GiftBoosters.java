/*
 * Hands out the gift booster manager for the running platform: a no-op manager when shared config
 * is unassigned, gifts are disabled or the platform is unsupported, and otherwise the real manager
 * once notification permission has been checked. The real manager is created lazily and kept in a
 * static field.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.common.util.BiConsumer;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;

public class GiftBoosters {

    private static GiftBoosterManager manager;

    /**
     * Null object returned whenever boosters are unavailable, so callers never need a null check.
     */
    private static GiftBoosterManager empty = new GiftBoosterManager() {
        @Override
        public FoodSkin getCurrentBooster() {
            return null;
        }

        @Override
        public double getCurrentBoosterTtl() {
            return 0;
        }

        @Override
        public double getNextBoosterTime() {
            return 0;
        }

        @Override
        public void onPause() {}

        @Override
        public void onResume() {}
    };

    public static GiftBoosterManager get() {
        if (!SharedConfig.isAssigned() || !giftBoostersAvailable()) {
            return empty;
        }
        if (manager == null) {
            // While the notification manager is not initialized, manager stays null and each call
            // tries again.
            if (Platform.get().getNotificationManager().isInitialized()) {
                // The callback stores the real manager on permission and the empty one otherwise;
                // either way later calls stop asking.
                Platform.get().getNotificationManager().hasPermission(new BiConsumer<Boolean, String>() {
                    @Override
                    public void accept(Boolean hasPermission, String error) {
                        if (hasPermission) {
                            manager = new GiftBoosterManagerImpl();
                        } else {
                            manager = empty;
                        }
                    }
                });
            }
            // This call returns the empty manager even if the callback has already run; the result
            // is visible from the next call on.
            return empty;
        }
        return manager;
    }

    /**
     * True only when gifts are enabled in shared config and the platform is web, desktop, Android
     * or desktop-mobile.
     */
    public static boolean giftBoostersAvailable() {
        return SharedConfig.i().enableGifts && (
                        Platform.get().getPlatformType() == PlatformType.WEB ||
                        Platform.get().getPlatformType() == PlatformType.DESKTOP ||
                        Platform.get().getPlatformType() == PlatformType.ANDROID ||
                        Platform.get().getPlatformType() == PlatformType.DESKTOP_MOBILE
        );
    }
}
