/*
 * Finishes an essence purchase once the server returns the updated profile. The profile is saved
 * to local storage first, and then the skin selector is refreshed.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.mobile.LocalFileStorage;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.FUserProfile;

class BuyWithEssenceConsumer implements Consumer<FUserProfile> {

    final BuyWithEssenceRunnable runnable;

    public BuyWithEssenceConsumer(BuyWithEssenceRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void accept(FUserProfile success) {
        LocalFileStorage.saveUserProfile(success);
        // Reaches the selector through the runnable and its listener, so the chain from runnable
        // to listener to selector must stay intact.
        runnable.listener.selector.updateSkinSelector();
    }
}
