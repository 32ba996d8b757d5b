/*
 * Builds one horizontally scrolling row of purchasable offer cards for a mobile shop tab, and
 * turns each card's button into a purchase trigger. createContent walks the user's available
 * offers, keeps those the subclass accepts through isOfferSupportedByTabForm, and has
 * createOfferActor pick a layout builder from the offer's template type. Each builder returns a
 * pair: the actor placed in the row, and the button that receives the listeners. A normal click
 * starts a platform purchase and then refreshes the user profile. In dev mode, a long press runs a
 * debug purchase instead. update throws the whole row away and rebuilds it from the current offer
 * list and product configs.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.ScrollPaneExt;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.ui.portal.MegaTemplate;
import net.quamefen.snake.client.util.CallbackUtils;
import net.quamefen.snake.client.util.OfferUtils;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.common.util.Tuple;
import net.quamefen.snake.config.game.ProductConfig;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.offers.AllSkinsNoAdsInfinitelyTemplate;
import net.quamefen.snake.config.game.offers.FiveItemTemplate;
import net.quamefen.snake.config.game.offers.ImproveDecl;
import net.quamefen.snake.config.game.offers.ImproveItemTemplate;
import net.quamefen.snake.config.game.offers.ImproveType;
import net.quamefen.snake.config.game.offers.NoAdsInfinitelyTemplate;
import net.quamefen.snake.config.game.offers.NoAdsTemplate;
import net.quamefen.snake.config.game.offers.OfferDecl;
import net.quamefen.snake.config.game.offers.OfferTemplate;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.engine.client.util.ColorDrawable;
import net.quamefen.snake.game.command.FUserProfile;

/**
 * Subclasses only choose which offers appear, through isOfferSupportedByTabForm. All layout and
 * purchase wiring stays in this base class.
 */
public abstract class ShopTemplatesBaseForm<Self extends ShopTemplatesBaseForm> extends Box<Self> implements ShopViewMobile.TabForm {
    /**
     * Layout size of most offer cards, in the same units as the Box offsets below. The
     * no-ads-infinitely layout does not use these constants.
     */
    private static final int OFFER_PANEL_WIDTH = 320;
    private static final int OFFER_PANEL_HEIGHT = 522;

    /**
     * Holds the single rebuilt row of cards. Its field initializer runs before the constructor
     * body, so update() can already use it from there.
     */
    private final Box viewContainer = Box.box();
    /**
     * Horizontal scroll pane that wraps viewContainer. Creating it does not depend on the row, so
     * it can be made after the first update().
     */
    private final ScrollPaneExt scrollPane;

    /**
     * The first update() runs here, before any subclass field initializers have run. Any
     * isOfferSupportedByTabForm override is therefore first called while its own fields are still
     * unset, and should decide from its argument alone.
     */
    public ShopTemplatesBaseForm() {
        update();
        scrollPane = ShopViewMobile.hScrollPane(viewContainer);
        child(props(Align.CENTER).height(1062).fillWidth(), scrollPane);
    }

    /**
     * Cards are laid out 40 apart, with 50 padding on each side. An empty or fully filtered offer
     * list yields an empty row.
     */
    private Box createContent() {
        Box box = Box.hbox(40);
        box.paddingHorizontal(50);

        for (OfferDecl offerDecl : OfferUtils.getUserAvailableOffers()) {
            // The tuple returned below is used directly, so the filter should only admit template
            // types that createOfferActor builds. For any other type it returns null.
            if (! isOfferSupportedByTabForm(offerDecl)) continue;

            // The product is fetched by the offer's productId, and every builder reads its price
            // from it.
            ProductConfig product = SharedConfig.i().products.get(offerDecl.productId);
            // getFirst goes into the row and getSecond gets the listeners. For most layouts these
            // are the same button.
            Tuple<Actor, Button> tuple = createOfferActor(offerDecl, product);
            box.child(tuple.getFirst());
            UI.listener(tuple.getSecond(), new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The Runnable passed here runs after the purchase step. It requests a fresh
                    // user profile, so the client state reflects what was bought.
                    Platform.get().getPaymentSystemManager().beginPurchase(offerDecl.productId, null, new Runnable() {
                        @Override
                        public void run() {
                            OfferTemplate offer = offerDecl.template;
                            // Only the two "infinitely" templates leave the shop screen after
                            // purchase. goBack is computed before the async request, and the
                            // navigation waits until the profile has arrived.
                            final boolean goBack = offer instanceof AllSkinsNoAdsInfinitelyTemplate || offer instanceof NoAdsInfinitelyTemplate;
                            Services.portal.requestUser().handle(new Consumer<FUserProfile>() {
                                @Override
                                public void accept(FUserProfile profile) {
                                    if (goBack) Locator.goBack();
                                }
                            });
                        }
                    });
                }
            }, new ActorGestureListener() {
                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    // Long press buys only when the current profile has devMode set. For other
                    // users it does nothing and returns false.
                    if (ClientAuth.getUserProfile().devMode)
                        Services.portal.debugBuy(null, offerDecl.productId, false).handle(new Consumer<FUserProfile>() {
                            @Override
                            public void accept(FUserProfile profile) {
                                Alert.showOk("Debug purchase was successful: " + offerDecl.productId, new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs only after the user dismisses the alert. It
                                        // then takes the same post-purchase path as a real
                                        // purchase and applies the same go-back rule as the click
                                        // handler.
                                        GameApplication.INSTANCE.afterPurchaseSuccess(offerDecl.productId, CallbackUtils.REQUEST_USER_RUNNABLE);
                                        OfferTemplate offer = offerDecl.template;
                                        if (offer instanceof AllSkinsNoAdsInfinitelyTemplate || offer instanceof NoAdsInfinitelyTemplate)
                                            Locator.goBack();
                                    }
                                });
                            }
                        });
                    return false;
                }
            });
        }

        return box;
    }

    /**
     * Lays out a card for a bundle: an essence amount and a level for every skill, a "permanent
     * boost" strip of multiplier icons, an optional crossed-out old price, and the current price.
     * Children are placed at fixed offsets from the top or bottom edge of the 320x522 card.
     */
    private Tuple<Actor, Button> createFiveItemOfferActor(OfferDecl offerDecl, ProductConfig product) {
        FiveItemTemplate offer = (FiveItemTemplate) offerDecl.template;

        Box improvesBox;
        // improvesBox is assigned inside this expression so the loop below can fill it once the
        // whole tree is built.
        Button button = new Button(
                Box.box().fillParent()
                        .child(props(Align.CENTER_TOP, 0, 8), UIAssetsMobile.OFFER_5_ITEM_HEADER.createImage())
                        .child(props(Align.CENTER_TOP, 0, 24), new Label(I18.get("Product." + offerDecl.productId), StyleMobile.labelStyle33(Style.WHITE_COLOR)))
                        .child(props(Align.CENTER_TOP, 0, 80).size(384, 232), Box.box()
                                    .child(props(Align.CENTER_TOP), Box.hbox(VAlign.MIDDLE, 0)
                                                .child(Box.vbox(HAlign.CENTER, -32).child(UIAssetsMobile.OFFER_5_ITEM_ESSENCE.createImage())
                                                        .child(Box.vbox(HAlign.CENTER, -10)
                                                                .child(new Label(I18.get("Offer.ESSENCE"), StyleMobile.labelStyle18(Style.LIGHT_GREEN_COLOR)))
                                                                .child(new Label(StringUtils.formatLong(product.essenceAmount), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                                                        )
                                                )
                                                .child(Box.vbox(HAlign.CENTER, -32).child(UIAssetsMobile.OFFER_5_ITEM_ARTIFACTS_LEVELS[0].createImage())
                                                        .child(Box.vbox(HAlign.CENTER, -10)
                                                                .child(new Label(I18.get("Offer.EVERY_SKILL"), StyleMobile.labelStyle18(Style.LIGHT_GREEN_COLOR)))
                                                                .child(new Label(I18.get("Offer.OF_LEVEL", offer.artifactsLevel), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                                                        )
                                                )
                                    )
                        )
                        .child(props(Align.CENTER_BOTTOM, 0, 290).fillWidth(),
                                Box.hbox(VAlign.MIDDLE, 16).paddingLeft(32).paddingRight(32)
                                        .child(props().fillWidth().height(2), new Image(new ColorDrawable(UIAssets.WHITE_PIXEL.getTextureRegion(), Style.GREEN_COLOR)))
                                        .child(Box.box().child(props(Align.CENTER_TOP, 0, 12),
                                                new Label(I18.get("Offer.PERMANENT_BOOST"), StyleMobile.labelStyle18(Style.GREEN_COLOR))))
                                        .child(props().fillWidth().height(2), new Image(new ColorDrawable(UIAssets.WHITE_PIXEL.getTextureRegion(), Style.GREEN_COLOR)))
                        )
                        .child(props(Align.CENTER_BOTTOM, 0, 176), Box.box().child(props(Align.CENTER),
                                improvesBox = Box.hbox(VAlign.MIDDLE, 28)
                        ))
                        .child(props(Align.CENTER_BOTTOM, 0, 170).fillWidth(),
                                Box.hbox(VAlign.MIDDLE, 16).paddingLeft(32).paddingRight(32)
                                        .child(props().fillWidth().height(2), new Image(new ColorDrawable(UIAssets.WHITE_PIXEL.getTextureRegion(), Style.GREEN_COLOR)))
                        )
                        .child(props(Align.CENTER_BOTTOM, 0, 124), getOldPriceBox(offer.oldPrice))
                        .child(props(Align.CENTER_BOTTOM, 0, 32), Box.box()
                                    .child(props(Align.CENTER).width(260).height(92),
                                            UIAssetsMobile.SHOP_BUTTON_PRICE.createImage())
                                    .child(props(Align.CENTER),
                                            new Label(I18.formatProductPrice(product), StyleMobile.labelStyle42(Style.WHITE_COLOR)))
                        ),
                UIAssetsMobile.OFFER_ITEM_BG.asButtonStyle());

        // Each improve adds a right-aligned column of the five-item icon variant above its
        // formatted multiplier. getImproveImage gives null for improve types it does not map.
        for (ImproveDecl improveDecl : offer.improves) {
            improvesBox.child(Box.vbox(HAlign.RIGHT, -32)
                                      .child(getImproveImage(improveDecl.type, true))
                                      .child(new Label(I18.formatMultiplier(improveDecl.value), StyleMobile.labelStyle33(Style.WHITE_COLOR)))
            );
        }

        button.setWidth(OFFER_PANEL_WIDTH);
        button.setHeight(OFFER_PANEL_HEIGHT);

        // The whole card is the button, so the same actor appears in both slots.
        return new Tuple<Actor, Button>(button, button);
    }

    /**
     * Lays out a card for one improve. The type picks the icon, and the type name plus its value
     * fill the text template.
     */
    private Tuple<Actor, Button> createImproveItemOfferActor(OfferDecl offerDecl, ProductConfig product) {
        ImproveItemTemplate offer = (ImproveItemTemplate) offerDecl.template;
        ImproveDecl improveDecl = offer.improve;

        // When offer.noAds is false, null is passed where the no-ads badge and the "+ NO_ADS" line
        // would go.
        Button button = new Button(
                Box.box().fillParent()
                        .child(props(Align.CENTER_TOP, 0, 8), UIAssetsMobile.OFFER_IMPROVE_ITEM_PANEL.createImage())
                        .child(props(Align.CENTER_TOP, 0, 86), getImproveImage(improveDecl.type, false))
                        .child(props(Align.LEFT_TOP, 72, 184), offer.noAds ? UIAssetsMobile.OFFER_IMPROVE_ITEM_NO_ADS.createImage() : null)
                        .child(props(Align.CENTER_TOP, 0, 12).width(360).height(76), UI.label(I18.get("Offer.PERMANENT_BOOST"), StyleMobile.labelStyle30(Style.LIGHT_GREEN_COLOR), 1))
                        .child(props(Align.CENTER_TOP, 0, 314).width(400).height(130),
                                Box.box().child(props(Align.CENTER),
                                        Box.vbox(HAlign.CENTER, -12)
                                                    .child(MegaTemplate.make(StyleMobile.labelStyle30(Style.LIGHT_GREEN_COLOR), HAlign.CENTER, I18.get("ImproveType." + improveDecl.type.name()), improveDecl.value))
                                                    .child(offer.noAds ? Box.hbox(VAlign.MIDDLE, 8)
                                                            .child(Box.box().paddingTop(6).child(new Label("+", StyleMobile.labelStyle30(Style.GREEN_COLOR))))
                                                            .child(new Label(I18.get("Offer.NO_ADS"), StyleMobile.labelStyle30(Style.GREEN_COLOR))) : null
                                                    )

                                )
                        )
                        .child(props(Align.CENTER_BOTTOM, 0, 124), getOldPriceBox(offer.oldPrice))
                        .child(props(Align.CENTER_BOTTOM, 0, 32), Box.box()
                                    .child(props(Align.CENTER).width(260).height(92),
                                            UIAssetsMobile.SHOP_BUTTON_PRICE.createImage())
                                    .child(props(Align.CENTER),
                                            new Label(I18.formatProductPrice(product), StyleMobile.labelStyle42(Style.WHITE_COLOR)))
                        ),
                UIAssetsMobile.OFFER_ITEM_BG.asButtonStyle());

        button.setWidth(OFFER_PANEL_WIDTH);
        button.setHeight(OFFER_PANEL_HEIGHT);

        return new Tuple<Actor, Button>(button, button);
    }

    /**
     * Unlike the other layouts, only the buy button reacts to input. The surrounding panel with
     * text and image goes into the row as a plain Box, and no fixed card size is set.
     */
    private Tuple<Actor, Button> createNoAdsInfinitelyOfferActor(final OfferDecl offerDecl, ProductConfig product) {
        Box panel = Box.box()
                            .child(props(Align.CENTER_TOP, 0, 44), new Label(I18.get("Offer.PLAY_NO_ADS"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR)))
                            .child(props(Align.CENTER, 0, 10), UIAssetsMobile.OFFER_NO_ADS_INF.createImage())
                            .child(props(Align.CENTER, 0, -128), new Label(I18.get("Offer.NO_ADS_INFINITELY"), StyleMobile.labelStyle36(Style.WHITE_COLOR)))
                            ;
        Button button = new Button(
                Box.hbox(VAlign.MIDDLE, 40).padding(-20)
                        .child(new Label(I18.get("ARTIFACT_BUY"), StyleMobile.labelStyle60(Style.WHITE_COLOR)))
                        .child(new Label(I18.formatProductPrice(product), StyleMobile.labelStyle60(Style.YELLOW_COLOR))),
                StyleMobile.buttonDefault());
        // The button hangs 94 below the panel's bottom edge and is at least 560 wide.
        panel.child(props(Align.CENTER_BOTTOM, 0, -94).minWidth(560), button);

        // The panel goes into the row while the listeners attach to the button alone, so taps on
        // the rest of the panel do not start a purchase.
        return new Tuple<>(panel, button);
    }

    /**
     * Lays out the no-ads card. The title comes from a per-product key, "PREMIUM_PACKAGE_TITLE."
     * plus productId.
     */
    private Tuple<Actor, Button> createNoAdsOfferActor(OfferDecl offerDecl, ProductConfig product) {
        NoAdsTemplate offer = (NoAdsTemplate) offerDecl.template;

        Button button = new Button(
                Box.box().fillParent()
                        .child(props(Align.CENTER_TOP, 0, 8), UIAssetsMobile.OFFER_IMPROVE_ITEM_PANEL.createImage())
                        .child(props(Align.CENTER_TOP, 0, 96), UIAssetsMobile.OFFER_NO_ADS.createImage())
                        .child(props(Align.CENTER, 0, -68), Box.vbox(HAlign.CENTER)
                                                                  .child(new Label(I18.get("PREMIUM_PACKAGE_TITLE." + offerDecl.productId), StyleMobile.labelStyle36(Style.WHITE_COLOR)))
                                        .child(getOldPriceBox(offer.oldPrice))
                        )
                        .child(props(Align.CENTER_BOTTOM, 0, 46), Box.box()
                                    .child(props(Align.CENTER).width(260).height(92),
                                            UIAssetsMobile.SHOP_BUTTON_PRICE.createImage())
                                    .child(props(Align.CENTER),
                                            new Label(I18.formatProductPrice(product), StyleMobile.labelStyle42(Style.WHITE_COLOR)))
                        ),
                UIAssetsMobile.OFFER_ITEM_BG.asButtonStyle());

        button.setWidth(OFFER_PANEL_WIDTH);
        button.setHeight(OFFER_PANEL_HEIGHT);
        // Scene2d draws a group's scale only when transform is enabled. At 0.8 the card is drawn
        // about 256x418, while its layout bounds stay 320x522.
        button.setTransform(true);
        button.setScale(0.8f);

        // The scaled card sits 100 below the top of its wrapper, and the wrapper is what goes into
        // the row.
        Box box = Box.box().child(props(Align.CENTER_TOP, 0, 100), button);

        return new Tuple<Actor, Button>(box, button);
    }

    /**
     * Dispatches on the runtime template class in this order. Any template class not listed here
     * gets null.
     */
    private Tuple<Actor, Button> createOfferActor(OfferDecl offerDecl, ProductConfig product) {
        OfferTemplate offer = offerDecl.template;
        if (offer instanceof FiveItemTemplate)
            return createFiveItemOfferActor(offerDecl, product);
        if (offer instanceof ImproveItemTemplate)
            return createImproveItemOfferActor(offerDecl, product);
        if (offer instanceof AllSkinsNoAdsInfinitelyTemplate)
            return createSkinsNoAdsOfferActor(offerDecl, product);
        if (offer instanceof NoAdsTemplate)
            return createNoAdsOfferActor(offerDecl, product);
        if (offer instanceof NoAdsInfinitelyTemplate)
            return createNoAdsInfinitelyOfferActor(offerDecl, product);

        return null;
    }

    /**
     * Lays out the all-skins-plus-no-ads card: a ribbon with the "all skins" and "+ NO_ADS" lines,
     * an optional old price, and the price.
     */
    private Tuple<Actor, Button> createSkinsNoAdsOfferActor(OfferDecl offerDecl, ProductConfig product) {
        AllSkinsNoAdsInfinitelyTemplate offer = (AllSkinsNoAdsInfinitelyTemplate) offerDecl.template;

        Button button = new Button(
                Box.box().fillParent()
                        .child(props(Align.CENTER_TOP, 0, 4), UIAssetsMobile.OFFER_SKINS_NO_ADS_PANEL.createImage())
                        .child(props(Align.CENTER_TOP, 0, 340), UIAssetsMobile.OFFER_SKINS_NO_ADS_RIBBON.createImage())
                        .child(props(Align.CENTER_TOP, 0, 362),
                                Box.vbox(HAlign.CENTER, -18)
                                        .child(UI.label(I18.get("Offer.ALL_SKINS"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                                        .child(Box.hbox(VAlign.MIDDLE, 8)
                                                    .child(Box.box().paddingTop(6).child(new Label("+", StyleMobile.labelStyle30(Style.WHITE_COLOR))))
                                                    .child(new Label(I18.get("Offer.NO_ADS"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                                        )
                        )
                        .child(props(Align.CENTER_BOTTOM, 0, 124), getOldPriceBox(offer.oldPrice))
                        .child(props(Align.CENTER_BOTTOM, 0, 32), Box.box()
                                    .child(props(Align.CENTER).width(260).height(92),
                                            UIAssetsMobile.SHOP_BUTTON_PRICE.createImage())
                                    .child(props(Align.CENTER),
                                            new Label(I18.formatProductPrice(product), StyleMobile.labelStyle42(Style.WHITE_COLOR)))
                        ),
                UIAssetsMobile.OFFER_ITEM_BG.asButtonStyle());

        button.setWidth(OFFER_PANEL_WIDTH);
        button.setHeight(OFFER_PANEL_HEIGHT);

        return new Tuple<Actor, Button>(button, button);
    }

    /**
     * Maps an improve type to its icon. fiveItem selects the bundle-card variant instead of the
     * single-improve one. Other types return null.
     */
    private Image getImproveImage(ImproveType type, boolean fiveItem) {
        if (type == ImproveType.ESSENCE) return (fiveItem ? UIAssetsMobile.OFFER_5_ITEM_IMPROVE_ESSENCE: UIAssetsMobile.OFFER_IMPROVE_ITEM_ESSENCE).createImage();
        if (type == ImproveType.MAGNET) return (fiveItem ? UIAssetsMobile.OFFER_5_ITEM_IMPROVE_MAGNET: UIAssetsMobile.OFFER_IMPROVE_ITEM_MAGNET).createImage();
        if (type == ImproveType.GAIN_WEIGHT) return (fiveItem ? UIAssetsMobile.OFFER_5_ITEM_IMPROVE_GAIN_WEIGHT: UIAssetsMobile.OFFER_IMPROVE_ITEM_GAIN_WEIGHT).createImage();
        return null;
    }

    /**
     * Shows a struck-through old price only for a positive amount. For example, 0 or -1 returns
     * null, so no old-price row appears on the card.
     */
    private Box getOldPriceBox(float oldPrice) {
        if (oldPrice <= 0) return null;
        // The "$" sign and the formatted amount sit in one hbox. A red line image is stretched
        // across that box's width, shifted by -5,-1, to cross it out.
        return Box.hbox(VAlign.MIDDLE, 22)
                       .child(Box.box().child(new Label(I18.get("Offer.OLD_PRICE"), StyleMobile.labelStyle18(Style.GREEN_COLOR))).paddingTop(4))
                       .child(Box.box()
                                      .child(Box.hbox(VAlign.MIDDLE)
                                                         .child(Box.box().child(new Label("$", StyleMobile.labelStyle18(Style.YELLOW_COLOR))).paddingTop(4))
                                                         .child(new Label(I18.formatMoneyAmount(oldPrice), StyleMobile.labelStyle33(Style.YELLOW_COLOR)))
                                             ).child(props(Align.CENTER, -5, -1).fillWidth(), UIAssetsMobile.CROSS_OUT_RED_LINE.createImage())
                                      );
    }

    /**
     * Called from the constructor and through the TabForm interface. Every call builds new cards
     * and listeners for the current offers.
     */
    @Override
    public void update() {
        // Clearing first drops the old cards and their listeners, so a rebuild never shows an
        // offer twice.
        viewContainer.clear();
        viewContainer.child(props(Align.CENTER), createContent());
        // Asks the layout, including the scroll pane, to be recomputed for the new content size.
        invalidateHierarchy();
    }

    /**
     * Decides per offer whether it appears on this tab. It is called once per available offer on
     * every update().
     */
    public abstract boolean isOfferSupportedByTabForm(OfferDecl offer);
}
