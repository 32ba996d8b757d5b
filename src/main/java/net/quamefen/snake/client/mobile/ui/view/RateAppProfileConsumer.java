/*
 * Last step of the rate-to-unlock flow, run with the profile returned after the skin is granted.
 * It saves the profile locally and records a LIKE rating with SKIN_UNLOCK as the only reason in
 * the rate controller. It then refreshes the selector through the chain from consumer to listener
 * to selector, and opens the platform's mobile app market.
 */
package net.quamefen.snake.client.mobile.ui.view;

import java.util.Collections;

import net.quamefen.snake.client.mobile.GameApplicationMobile;
import net.quamefen.snake.client.mobile.LocalFileStorage;
import net.quamefen.snake.client.mobile.MobileApplicationPlatform;
import net.quamefen.snake.client.mobile.RateMobileAppController;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.FUserProfile;

class RateAppProfileConsumer implements Consumer<FUserProfile> {
    final RateResultConsumer consumer;

    public RateAppProfileConsumer(final RateResultConsumer consumer ) {
        this.consumer = consumer;
    }

    @Override
    public void accept(FUserProfile result) {
        LocalFileStorage.saveUserProfile(result);
        GameApplicationMobile.INSTANCE().rateAppController.rateApp(Collections.singletonList(RateMobileAppController.ShowReason.SKIN_UNLOCK),
                RateMobileAppController.RateResult.LIKE);
        consumer.listener.selector.updateSkinSelector();
        MobileApplicationPlatform.get().openMobileMarket();
    }
}
