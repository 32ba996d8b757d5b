/*
 * Builds the mobile premium screen: a back button, a header showing the current premium status,
 * and a row of purchase buttons, one per product id in the shared config's premiumLots. Header and
 * content are two fixed Box containers whose single child is swapped by changeHeader and
 * changeContent. After a purchase, the refresh runnable asks the portal for the user profile, and
 * onResult rebuilds the header from ClientAuth. The task scheduler, advanced from act, also
 * rebuilds the header.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.payment.PaymentType;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.util.GdxTaskScheduler;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.ProductConfig;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.game.command.FUserProfile;

public class PremiumViewMobile extends UIRootMobile<PremiumViewMobile> {

    private final Box header = Box.box();
    private final Box content = Box.box();

    /**
     * Built with 1.0f and this runnable, and advanced only by the frame deltas that act passes it.
     * Its runnable rebuilds the status header, so a shown time-left label is redrawn while the
     * screen is open.
     */
    private final GdxTaskScheduler taskScheduler = new GdxTaskScheduler(1.0f, new Runnable() {
        @Override
        public void run() {
            changeHeader(createStatusHeader());
        }
    });

    public PremiumViewMobile() {
        child(Box.props(Align.LEFT_TOP, 72, 72), UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Locator.goBack();
            }
        }));
        // Content is added last and fills the whole root; changeContent centers its single child
        // inside it.
        child(Box.props(Align.CENTER_TOP, 0f, 72f).height(162f), header);
        child(Box.props().fillParent(), content);

        changeHeader(createStatusHeader());
        changeContent(createContent());
    }

    /**
     * Each swap clears the container first, so the header holds exactly one child box at a time.
     * changeContent keeps the same rule for content.
     */
    private void changeHeader(Box box) {
        header.clear();
        header.child(Box.props(Align.CENTER), box);

    }

    private void changeContent(Box box) {
        content.clear();
        content.child(Box.props(Align.CENTER), box);
    }

    private Box createContent() {
        // Shared by the purchase and debug paths. The header is rebuilt from ClientAuth, not from
        // the received profile argument.
        final Consumer<FUserProfile> onResult = new Consumer<FUserProfile>() {
            @Override
            public void accept(FUserProfile arg) {
                changeHeader(createStatusHeader());
            }
        };
        // Passed to the payment system and to afterPurchaseSuccess. It only requests a fresh
        // profile, and onResult then redraws the header.
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                Services.portal.requestUser().handle(onResult);
            }
        };

        Box box = Box.hbox(50);
        for (final String productId : SharedConfig.i().premiumLots) {
            // Every premium lot id needs an entry in products, because its price is read below
            // with no check.
            final ProductConfig product = SharedConfig.i().products.get(productId);


            // The title comes from the localization key PREMIUM_PACKAGE_TITLE plus the id, so id
            // "lot1" reads PREMIUM_PACKAGE_TITLE.lot1. The price is shown as "$ " followed by the
            // product price formatted as money.
            box.child(UI.listener(
                    UI.listener(new Button(
                            Box.vbox(HAlign.CENTER, 12).
                                    child(new Label(
                                                    I18.get("PREMIUM_PACKAGE_TITLE." + productId),
                                                    StyleMobile.labelStyle30(Style.WHITE_COLOR)
                                            )
                                    ).

                                    child(Box.box().
                                                    child(
                                                            UIAssetsMobile.PREMIUM_ICON.createImage()
                                                    )
                                                    .paddingBottom(-10)
                                    ).
                                    child(Box.props().size(160f, 50), Box.box().
                                            child(Box.props(Align.CENTER_TOP, 0, -10), new Label(
                                                    "$ " + I18.formatMoneyAmount((float) product.price),
                                                    StyleMobile.labelStyle30(Style.GREEN_COLOR)
                                            )
                                    ))
                                    .

                                            paddingHorizontal(-12)
                                    .

                                            paddingTop(-5)
                                    .

                                            paddingBottom(-7)
                            ,
                            UIAssetsMobile.BUTTON_BUY_PREMIUM.asButtonStyle())
                            , new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // A purchase starts only when premium is not infinite. The payment
                            // system receives the id, payment type G2S and refresh as its
                            // callback; otherwise an alert is shown instead.
                            if (!ClientAuth.isPremiumInfinite()) {
                                Platform.get().getPaymentSystemManager().beginPurchase(productId, PaymentType.G2S, refresh);
                            } else {
                                Alert.showOk(I18.get("ALREADY_HAVE_INFINITE_PREMIUM"));
                            }
                        }
                    }), new ActorGestureListener() {
                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    // Long press is a developer path. Only when the profile has devMode on, it
                    // calls the portal's debugBuy for this product, and on the result updates the
                    // header and calls afterPurchaseSuccess with refresh.
                    if (ClientAuth.getUserProfile().devMode) {
                        Services.portal.debugBuy(null, productId, false).handle(new Consumer<FUserProfile>() {
                            @Override
                            public void accept(FUserProfile profile) {
                                onResult.accept(profile);
                                GameApplication.INSTANCE.afterPurchaseSuccess(productId, refresh);
                            }
                        });
                    }
                    return false;
                }
            }));


        }

        return box;
    }

    /**
     * Three cases. Without active premium, only the disable-ads prompt is shown. With active
     * premium, a green ads-disabled label is followed by either the unlimited label or the
     * remaining time from getActualPremiumLeft in rough form.
     */
    private Box createStatusHeader() {
        Box box = Box.vbox(HAlign.CENTER);
        if (ClientAuth.isPremiumActive()) {
            Box hbox = Box.hbox().child(new Label(
                            I18.get("PREMIUM_ADS_DISABLED") + " ",
                            StyleMobile.labelStyle42(
                                    Style.GREEN_COLOR)
                    )
            );
            if (ClientAuth.isPremiumInfinite()) {
                hbox.child(new Label(I18.get("PREMIUM_UNLIMITED"), StyleMobile.labelStyle42(Style.WHITE_COLOR)));
            } else {
                hbox.child(new Label(I18.formatTimeSmartRoughly(ClientAuth.getActualPremiumLeft()), StyleMobile.labelStyle42(Style.WHITE_COLOR)));
            }
            box.child(hbox);
        } else {
            box.child(new Label(I18.get("PREMIUM_DISABLE_ADS"), StyleMobile.labelStyle42(Style.WHITE_COLOR)));
        }
        return box;
    }

    @Override
    public void act(float delta) {
        // The scheduler is advanced after the normal actor update, using the same delta.
        super.act(delta);
        taskScheduler.act(delta);
    }
}
