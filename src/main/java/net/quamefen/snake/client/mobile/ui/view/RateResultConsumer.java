/*
 * Handles the answer from the rate-us view. Only the exact string "LIKE" sends a buy-skin request
 * for the current skin, handled by RateAppProfileConsumer.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.common.util.Consumer;

class RateResultConsumer implements Consumer<String> {

    final RateUsClickListener listener;

    public RateResultConsumer(RateUsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(String result) {
        // Putting the constant first makes a null result count as not liked instead of throwing.
        if ("LIKE".equals(result)) {
            byte skinId = listener.selector.skinGroupsService.getCurrentSkinId();
            Services.portal.buySkin(skinId).handle(new RateAppProfileConsumer(this));
        }
        // Runs for every answer, so the rate-us view is always left before any buy-skin response
        // arrives.
        Locator.goBack();
    }
}
