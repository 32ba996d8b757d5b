/*
 * Completes a skin change. The profile returned by the server is stored locally, and then
 * Locator.goBack closes the selector. The save comes first so the stored profile is current before
 * leaving.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.LocalFileStorage;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.FUserProfile;

class ChangeSkinConsumer implements Consumer<FUserProfile> {
    final ChangeSkinClickListener listener;

    public ChangeSkinConsumer(ChangeSkinClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(FUserProfile userProfile) {
        LocalFileStorage.saveUserProfile(userProfile);
        Locator.goBack();
    }
}
