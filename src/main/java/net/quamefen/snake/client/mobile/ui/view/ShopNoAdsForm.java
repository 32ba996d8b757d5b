/*
 * Shows the no-ads shop tab, reusing the lot list of ShopTemplatesBaseForm and adding a header
 * above it. isOfferSupportedByTabForm accepts only NoAdsTemplate and NoAdsInfinitelyTemplate
 * offers and records in showHeader which of the two it saw last. update refreshes the base content
 * first, then rebuilds the header from that flag and the current premium state.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.util.ClientDateUtils;
import net.quamefen.snake.config.game.offers.NoAdsInfinitelyTemplate;
import net.quamefen.snake.config.game.offers.NoAdsTemplate;
import net.quamefen.snake.config.game.offers.OfferDecl;
import net.quamefen.snake.config.game.offers.OfferTemplate;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

public class ShopNoAdsForm extends ShopTemplatesBaseForm<ShopNoAdsForm> {

    private Box headerBox;
    private boolean showHeader;

    /**
     * Creates the header box on the first call and clears it on later ones, so repeated updates
     * replace its labels instead of stacking them.
     */
    private void updateHeader() {
        if (headerBox == null) {
            this.headerBox = box();
            child(
                props(Align.CENTER_TOP).height(160),
                headerBox
            );
        } else {
            headerBox.clear();
        }

        // With showHeader false, the header box stays empty but still occupies its 160-high slot
        // at the top.
        if (showHeader) {
            if (ClientAuth.isPremiumActive()) {
                if (ClientAuth.isPremiumInfinite()) {
                    headerBox.child(
                        props(Align.CENTER),
                        UI.label(I18.get("ALREADY_HAVE_INFINITE_PREMIUM"), StyleMobile.labelStyle33(Style.LIGHT_GREEN_COLOR))
                    );
                } else {
                    // For timed premium, the end date is the current system time plus the
                    // remaining premium, cast to long for formatting.
                    headerBox.child(
                        props(Align.CENTER),
                        vbox(HAlign.CENTER).child(
                            UI.label(I18.get("PREMIUM_IS_ACTIVE"), StyleMobile.labelStyle33(Style.LIGHT_GREEN_COLOR))
                        ).child(
                            hbox(VAlign.MIDDLE, 20).child(
                                UI.label(I18.get("PREMIUM_ACTIVE_TILL"), StyleMobile.labelStyle26(Style.GREEN_COLOR))
                            ).child(
                                UI.label(
                                    ClientDateUtils.toDateWithCurrentLocale(
                                        (long) (ClientTime.systemTime() + ClientAuth.getActualPremiumLeft())),
                                    StyleMobile.labelStyle26(Style.YELLOW_COLOR)
                                )
                            )
                        )
                    );
                }
            } else {
                // With no active premium, the header prompts the player to pick a lot.
                headerBox.child(
                    props(Align.CENTER),
                    UI.label(I18.get("NO_ADS_CHOOSE_LOT"), StyleMobile.labelStyle33(Style.LIGHT_GREEN_COLOR))
                );
            }
        }
    }

    @Override
    public boolean isOfferSupportedByTabForm(OfferDecl offerDecl) {
        OfferTemplate template = offerDecl.template;
        // As a side effect, every accepted offer overwrites showHeader, so the last one checked
        // decides whether update draws a header.
        if (template instanceof NoAdsTemplate) {
            showHeader = true;
            return true;
        } else if (template instanceof NoAdsInfinitelyTemplate) {
            showHeader = false;
            return true;
        }
        return false;
    }

    @Override
    public ShopViewMobile.TabType type() {
        return ShopViewMobile.TabType.NO_ADS;
    }

    @Override
    public void update() {
        // The base content is refreshed before the header is rebuilt.
        super.update();

        updateHeader();
    }

}
