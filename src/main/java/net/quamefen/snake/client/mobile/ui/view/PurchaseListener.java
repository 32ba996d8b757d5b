/*
 * Starts a store purchase for the skin currently shown. The skin id is mapped to its price config,
 * and that config's product id is passed to the platform's payment system manager.
 * RequestUserRunnable is given as the purchase callback.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.SkinPriceConfig;

class PurchaseListener extends ClickListener {
    final SkinSelectorViewMobile selector;

    public PurchaseListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        byte skinId = selector.skinGroupsService.getCurrentSkinId();
        SkinPriceConfig skinPriceConfig = SharedConfig.i().skinPrices.get(skinId);
        // The skin id is read at tap time, so the purchase is for whichever skin the carousel
        // shows at that moment.
        Platform.get().getPaymentSystemManager().beginPurchase(skinPriceConfig.productId,
                null, new RequestUserRunnable(this));
    }
}
