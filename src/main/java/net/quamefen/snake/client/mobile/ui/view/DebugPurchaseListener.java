/*
 * Lets developer accounts buy the shown skin without payment by long-pressing. Only when the
 * profile has devMode set does it look up the skin's price config and send a debug-buy request for
 * that product id. The result goes to DebugPurchaseConsumer.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.SkinPriceConfig;

class DebugPurchaseListener extends ActorGestureListener {
    final SkinSelectorViewMobile selector;

    public DebugPurchaseListener(final SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public boolean longPress(Actor actor, float x, float y) {
        if (ClientAuth.getUserProfile().devMode) {
            byte skinId = selector.skinGroupsService.getCurrentSkinId();
            SkinPriceConfig skinPriceConfig = SharedConfig.i().skinPrices.get(skinId);
            Services.portal.debugBuy(null, skinPriceConfig.productId, false)
                    .handle(new DebugPurchaseConsumer(this, skinPriceConfig));
        }
        // Returns false on every path, including when devMode is off.
        return false;
    }
}
