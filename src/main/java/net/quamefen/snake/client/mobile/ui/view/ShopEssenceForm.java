/*
 * Builds the essence shop tab: a horizontally scrolling row of buy buttons, one per id in
 * SharedConfig's essenceLots, under a title label. Each button shows the lot's icon, its essence
 * amount and its price. Every lot after the first also shows a crossed-out amount computed from
 * the first lot's rate. A click starts a purchase through the platform payment manager, while a
 * long press in developer mode buys through the portal debug call instead. The content is
 * assembled once during construction, and update does nothing afterward.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.ScrollPaneExt;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.util.CallbackUtils;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.game.ProductConfig;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.command.FUserProfile;

/**
 * Tab form that reports ESSENCE as its type to ShopViewMobile.
 */
public class ShopEssenceForm extends Box<ShopEssenceForm> implements ShopViewMobile.TabForm {

    /**
     * Field initializers run in declaration order before the constructor body, so this box must
     * stay above scrollPane, which wraps it.
     */
    private final Box viewContainer = createContentBox();
    private final ScrollPaneExt scrollPane = ShopViewMobile.hScrollPane(viewContainer);

    public ShopEssenceForm() {
        // The scroll pane is centered and shifted 26 down, with a fixed height of 1000 and the
        // form's full width.
        child(
            props(Align.CENTER, 0, -26).height(1000).fillWidth(),
            scrollPane
        );
        child(
            props(Align.CENTER_TOP, 0, 34),
            new Label(I18.get("ESSENCE_SHOP_CHOOSE_LOT"), StyleMobile.labelStyle33(Style.LIGHT_GREEN_COLOR))
        );
    }

    private Box createContent() {
        Box contentBox = hbox(70);
        contentBox.paddingHorizontal(80);

        // Once set, this holds only the first lot, so every later lot is compared against that
        // same rate, not against its neighbour.
        ProductConfig prevProduct = null;
        int i = 0;
        // The loop index i follows the order of essenceLots and picks the lot's background icon.
        for (String productId : SharedConfig.i().essenceLots) {
            ProductConfig product = SharedConfig.i().products.get(productId);

            // Amount the lot would give at the first lot's essence-per-price rate, shown crossed out
            int oldCount = 0;
            if (prevProduct != null) {
                // Adds 0.01 to both prices, then adds 0.5 before the int cast to round to the
                // nearest whole number. Example: a first lot of 100 essence at 0.99 and this lot
                // at 4.99 give 100 * 5.00 / 1.00 = 500, and (int) 500.5 = 500. For the first lot
                // prevProduct is still null, so oldCount stays 0 and no crossed-out amount is
                // drawn.
                oldCount = (int) (0.5 + prevProduct.essenceAmount * (product.price + 0.01) / (prevProduct.price + 0.01));
            }

            Button btn = createLotButton(product, i, oldCount);
            contentBox.child(
                UI.listener(btn, new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The callback passed here runs REQUEST_USER_RUNNABLE, and the second
                        // argument is null.
                        Platform.get().getPaymentSystemManager().beginPurchase(productId, null, new Runnable() {
                            @Override
                            public void run() {
                                CallbackUtils.REQUEST_USER_RUNNABLE.run();
                            }
                        });
                    }
                },
                new ActorGestureListener() {
                    @Override
                    public boolean longPress(Actor actor, float x, float y) {
                        // A long press does nothing unless the profile's devMode flag is set.
                        if (ClientAuth.getUserProfile().devMode) {
                            Services.portal.debugBuy(null, productId, false).handle(new Consumer<FUserProfile>() {
                                @Override
                                public void accept(FUserProfile profile) {
                                    // After a successful debug buy, the alert must be dismissed
                                    // with OK before afterPurchaseSuccess runs with the same
                                    // product id.
                                    Alert.showOk("Debug purchase was successful: " + productId, new Runnable() {
                                        @Override
                                        public void run() {
                                            GameApplication.INSTANCE.afterPurchaseSuccess(productId, CallbackUtils.REQUEST_USER_RUNNABLE);
                                        }
                                    });
                                }
                            });
                        }
                        // Returns false in both developer and normal mode.
                        return false;
                    }
                })
            );

            // Only the first iteration stores a product, and later lots leave it unchanged.
            if (prevProduct == null) {
                prevProduct = product;
            }
            i++;
        }
        return contentBox;
    }

    private Box createContentBox() {
        // Centers the row of lot buttons inside a plain box, which is what the scroll pane
        // scrolls.
        Box box = box().child(props(Align.CENTER), createContent());
        return box;
    }

    /**
     * index selects the background icon, and oldCount decides whether a crossed-out amount
     * appears: zero or less omits it.
     */
    private Button createLotButton(ProductConfig product, int index, int oldCount) {
        // Semi-transparent white, used for the crossed-out old amount.
        Color greyColor = new Color(1, 1, 1, 0.8f);

        //region Begin Create
        Image backImage = null;
        // Lots beyond the number of available icons get no background image.
        if (index < UIAssetsMobile.ESSENCE_LOT_ICONS.length) {
            backImage = UIAssetsMobile.ESSENCE_LOT_ICONS[index].createImage();
        }
        Box buttonContent = box().fillParent().child(
            props(Align.CENTER_TOP),
            backImage
        );
        //endregion

        //region AmountBox
        buttonContent = buttonContent.child(
            props(Align.CENTER, 0, -52).size(140, 80),
            box().child(
                props(Align.CENTER),
                vbox(HAlign.CENTER, -15).child(
                    hbox(VAlign.MIDDLE, -5).child(
                        UIAssetsMobile.ESSENCE_ICON_SMALL.createImage()
                    ).child(
                        new Label(StringUtils.formatLong(product.essenceAmount), StyleMobile.labelStyle56(Style.WHITE_COLOR))
                    )
                ).child(
                    oldCount > 0 ?
                        box()
                            .child(new Label(StringUtils.formatLong(oldCount), StyleMobile.labelStyle36(greyColor)))
                            .child(props(Align.CENTER, 0, -1).fillWidth(), UIAssetsMobile.CROSS_OUT_RED_LINE.createImage())
                        :
                        null
                )
            )
        );
        //endregion

        //region PriceBox
        buttonContent = buttonContent.child(
            props(Align.CENTER_BOTTOM, 0, 42),
            box().child(
                props(Align.CENTER).width(234).height(92),
                UIAssetsMobile.SHOP_BUTTON_PRICE.createImage()
            ).child(
                props(Align.CENTER),
                new Label(I18.formatProductPrice(product), StyleMobile.labelStyle42(Style.WHITE_COLOR))
            )
        );
        //endregion

        return new Button(buttonContent, UIAssetsMobile.BUTTON_BUY_ESSENCE.asButtonStyle());
    }

    @Override
    public ShopViewMobile.TabType type() {
        return ShopViewMobile.TabType.ESSENCE;
    }

    /**
     * There is nothing to refresh, because lots and prices are read from SharedConfig only when
     * the form is constructed.
     */
    @Override
    public void update() {
    }

}
