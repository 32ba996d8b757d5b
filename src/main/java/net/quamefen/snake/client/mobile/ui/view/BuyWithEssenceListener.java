/*
 * Handles a tap on the buy-with-essence button. It looks up the essence price of the skin
 * currently shown and compares it with the player's essence balance. If the balance covers the
 * price, a confirm/cancel alert is shown whose action runs BuyWithEssenceRunnable. Otherwise, an
 * alert offers to open the essence shop.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.mobile.ui.Alerts;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.command.FUserProfile;

class BuyWithEssenceListener extends ClickListener {
    final SkinSelectorViewMobile selector;

    public BuyWithEssenceListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        FUserProfile profile = ClientAuth.getUserProfile();
        byte skinId = selector.skinGroupsService.getCurrentSkinId();
        int skinPrice = SharedConfig.i().skinPrices.get(skinId).essencePrice;
        // A balance equal to the price counts as enough. With 100 essence and a price of 100, the
        // confirmation is shown; with 99, the shop prompt appears instead.
        if (profile.essence >= skinPrice) {
            Alert.showActionCancel(I18.mega("SKIN_CONFIRMATION_BUY", skinPrice),
                    I18.get("ARTIFACT_BUY"), new BuyWithEssenceRunnable(this, skinId));
        } else {
            Alerts.notEnoughEssenceBuyMore(new OpenEssenceShopRunnable(this)).show();
        }
    }
}
