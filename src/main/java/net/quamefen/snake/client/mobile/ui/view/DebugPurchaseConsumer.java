/*
 * Receives the profile after a debug purchase succeeds and shows an OK alert naming the product
 * id. The after-purchase step runs only once that alert is confirmed, through
 * DebugPurchaseAlertCallback.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.model.SkinPriceConfig;
import net.quamefen.snake.game.command.FUserProfile;

class DebugPurchaseConsumer implements Consumer<FUserProfile> {
    final DebugPurchaseListener listener;
    /**
     * Price config of the bought skin, kept so the alert callback can read its product id.
     */
    final SkinPriceConfig skinPriceConfig;

    public DebugPurchaseConsumer(DebugPurchaseListener listener, SkinPriceConfig skinPriceConfig) {
        this.listener = listener;
        this.skinPriceConfig = skinPriceConfig;
    }

    @Override
    public void accept(FUserProfile fUserProfile) {
        Alert.showOk("Debug skin purchase was successful: " + skinPriceConfig.productId,
                new DebugPurchaseAlertCallback(this));
    }
}
