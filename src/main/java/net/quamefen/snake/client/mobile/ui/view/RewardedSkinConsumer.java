/*
 * Handles the server's reply after a rewarded video grants a skin change. The new profile is saved
 * to local storage, and Locator.goBack then closes the selector.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.LocalFileStorage;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.FUserProfile;

class RewardedSkinConsumer implements Consumer<FUserProfile> {
    final RewardedVideoAdCallback callback;

    public RewardedSkinConsumer(RewardedVideoAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(FUserProfile userProfile) {
        LocalFileStorage.saveUserProfile(userProfile);
        Locator.goBack();
    }
}
