package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.config.game.offers.NoAdsInfinitelyTemplate;
import net.quamefen.snake.config.game.offers.NoAdsTemplate;
import net.quamefen.snake.config.game.offers.OfferDecl;

/**
 * The offers tab of the shop: every offer that is not one of the no-ads tab's.
 */
public class ShopOffersForm extends ShopTemplatesBaseForm<ShopOffersForm> {

    @Override
    public boolean isOfferSupportedByTabForm(OfferDecl offerDecl) {
        return !(offerDecl.template instanceof NoAdsTemplate) && !(offerDecl.template instanceof NoAdsInfinitelyTemplate);
    }

    @Override
    public ShopViewMobile.TabType type() {
        return ShopViewMobile.TabType.OFFERS;
    }
}
