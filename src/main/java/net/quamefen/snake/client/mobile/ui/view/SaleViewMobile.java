/*
 * Builds the mobile screen for the sale offer held in the user profile. It has a back button, a
 * title row with a countdown started from ClientAuth.getSaleTtl(), and a body row with a picture
 * for the sale type on the left and the title, description, price and buy button on the right.
 * Each builder reads the sale type through getSaleType, so all parts follow the profile's current
 * saleType. Both purchase paths end in REFRESH: the platform payment system on tap, and a dev-mode
 * debug purchase on long press.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.ui.common.CountdownTimerLabel;
import net.quamefen.snake.client.ui.portal.MegaTemplate;
import net.quamefen.snake.client.ui.portal.SnakeSkinView;
import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.game.SaleType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.command.FUserProfile;

public class SaleViewMobile extends UIRootMobile<SaleViewMobile> {

    /**
     * Shared completion callback for real and debug purchases. It requests a fresh user profile
     * from the portal and opens the main view only inside the consumer, so navigation waits until
     * the request delivers a profile.
     */
    private static final Runnable REFRESH = new Runnable() {
        @Override
        public void run() {
            Services.portal.requestUser().handle(new Consumer<FUserProfile>() {
                @Override
                public void accept(FUserProfile userProfile) {
                    Locator.openMain();
                }
            });
        }
    };

    /**
     * Adds three children to the root: a back button 72 px in from the top-left, a title row 72 px
     * from the top, and the centred body. The countdown label gets the sale TTL as it is when the
     * screen is constructed.
     */
    public SaleViewMobile() {
        this.child(Box.props(Align.LEFT_TOP, 72, 72),
            UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(),
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        Locator.goBack();
                    }
                }));
        // The title label has a fixed width of 880, so the timer icon and countdown sit 15 px
        // after that slot however long the translated title is.
        this.child(Box.props(Align.CENTER_TOP, 0, 72).height(162),
            Box.hbox(VAlign.MIDDLE, 15)
                .child(Box.props().width(880),
                    UI.label(I18.get("SALE_TITLE"), StyleMobile.labelStyle48(Style.GREEN_COLOR)))
                .child(UIAssetsMobile.TIMER.createImage())
                .child(new CountdownTimerLabel(StyleMobile.labelStyle48(Style.WHITE_COLOR), ClientAuth.getSaleTtl())));
        // The left picture gets a height of 424, the same height the right column gives its
        // title/description block, so both columns line up at the top.
        this.child(Box.props(Align.CENTER),
            Box.vbox(HAlign.CENTER, 40)
                .child(Box.hbox(VAlign.TOP, 30)
                    .child(Box.props().height(424), createLeftImage())
                    .child(Box.props().width(900), createRightContentBox())));
    }

    /**
     * Picks the left-hand visual by sale type. This switch has no default, so a type it does not
     * list returns an empty box instead of failing as createTitleDescriptionBox does.
     */
    private static Box createLeftImage() {
        final Box box = Box.box();
        switch (getSaleType()) {
            case ESSENCE_85000:
                // Takes the last, highest lot icon; with five icons this is index 4.
                ImageAsset imageAsset = UIAssetsMobile.ESSENCE_LOT_ICONS[UIAssetsMobile.ESSENCE_LOT_ICONS.length - 1];
                Image lotLogo = imageAsset.createImage();

                // The button's style supplies the background, and the box inside it stacks the lot
                // logo and the struck-through regular price of the "essence-85000" product.
                Button buyButton = new Button(Box.box()
                    .fillParent()
                    .child(Box.props(Align.CENTER, 0, -4), lotLogo)
                    .child(Box.props(Align.CENTER_BOTTOM, 0, 35),
                        UI.strikeThroughLabel(
                            new Label("$ " + I18.formatMoneyAmount((float) SharedConfig.i().products.get("essence-85000").price), StyleMobile.labelStyle30(Style.GREEN_COLOR)),
                            Style.GREEN_COLOR, 3)),
                    UIAssetsMobile.BUTTON_BUY_ESSENCE.asButtonStyle());
                // The button is made untouchable, so it is only decoration and buying happens
                // through createPriceBox. The discount badge is added after the button so it draws
                // over its top-left corner.
                box.child(UI.untouchable(buyButton))
                    .child(Box.props(Align.LEFT_TOP), UIAssetsMobile.DISCOUNT_70_IMAGE.createImage());
                break;
            case EXTRA_LIFE_3_DAYS:
            case EXTRA_LIFE_15_DAYS:
                box.child(UIAssetsMobile.FRAME.createImage())
                    .child(Box.props(Align.CENTER), UIAssetsMobile.EXTRA_LIFE_IMAGE.createImage())
                    .child(Box.props(Align.CENTER_BOTTOM, 0, 30), UI.label(I18.get("SALE_PLUS_LIFE"), StyleMobile.labelStyle30(Style.WHITE_COLOR)));
                break;
            // Same frame layout as extra life, plus a 75% badge and the struck-through regular
            // price of the "premium-12" product.
            case PREMIUM_12_MONTHS:
                box.child(UIAssetsMobile.FRAME.createImage())
                    .child(Box.props(Align.CENTER), UIAssetsMobile.PREMIUM_ICON.createImage())
                    .child(Box.props(Align.LEFT_TOP), UIAssetsMobile.DISCOUNT_75_IMAGE.createImage())
                    .child(Box.props(Align.CENTER_BOTTOM, 0, 40),
                            UI.strikeThroughLabel(
                                    UI.label("$ " + I18.formatMoneyAmount((float) SharedConfig.i().products.get("premium-12").price), StyleMobile.labelStyle30(Style.GREEN_COLOR)),
                                    Style.GREEN_COLOR, 3));
                break;
            case PREMIUM_SKINS:
            case SKIN_PACK_MEDIC:
            case SKIN_PACK_SEPT24:
                // Shows one rotated snake per skin id in the pack named by the sale type's
                // skinPack, spaced 110 px apart. An empty pack gives an empty row.
                Box skins = Box.hbox(VAlign.MIDDLE, 110);
                byte[] skinPack = SharedConfig.i().skinPacks.get(getSaleType().skinPack);
                for (byte skin : skinPack) {
                    skins.child(createPremiumSnakeView(skin));
                }
                box.child(Box.props(Align.RIGHT_TOP, 50, 500), skins);
                break;
        }
        return box;
    }

    /**
     * Wraps the skin view in a Group with transform on, because scene2d applies a group's scale
     * and rotation to its children only when transform is enabled. Scale 3 and rotation -90 turn
     * the view a quarter turn clockwise about the group's origin.
     */
    private static Group createPremiumSnakeView(byte skinId) {
        SnakeSkinView view = new SnakeSkinView(false, 150);
        view.setSkin(SharedConfig.i().getSkin(skinId));
        Group group = new Group();
        group.setTransform(true);
        group.setScale(3);
        group.setRotation(-90);
        group.addActor(view);
        return group;
    }

    /**
     * Current price on the left and the buy button on the right, both tied to the sale type's
     * productId.
     */
    private static Box createPriceBox() {
        Box box = Box.box();
        box.child(Box.props(Align.LEFT_CENTER),
            new Label("$ " + I18.formatMoneyAmount((float) SharedConfig.i().products.get(getSaleType().productId).price), StyleMobile.labelStyle60(Style.WHITE_COLOR)));
        box
            .child(Box.props(Align.RIGHT_CENTER),
                UI.listener(
                    new TextButton(I18.get("ARTIFACT_BUY"), StyleMobile.textButtonDefault()),
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Purchases start only while the sale TTL is above zero, so after the
                            // countdown ends a tap does nothing. The sale type is read at click
                            // time, not at construction.
                            if (ClientAuth.getSaleTtl() > 0d) {
                                Platform.get().getPaymentSystemManager().beginPurchase(SaleViewMobile.getSaleType().productId, null, REFRESH);
                            }
                        }
                    },
                    new ActorGestureListener() {

                        // Available only in dev mode. The product id is captured before the
                        // asynchronous call, so the alert and afterPurchaseSuccess use the id that
                        // was bought. Returning false does not claim the gesture, so later
                        // gestures from the same touch are still processed.
                        @Override
                        public boolean longPress(Actor actor, float x, float y) {
                            if (ClientAuth.getUserProfile().devMode) {
                                final String productId = SaleViewMobile.getSaleType().productId;
                                Services.portal.debugBuy(null, productId, false).handle(new Consumer<FUserProfile>() {
                                    @Override
                                    public void accept(FUserProfile userProfile) {
                                        Alert.showOk("Debug sale purchase was successful: " + productId, new Runnable() {
                                            @Override
                                            public void run() {
                                                GameApplication.INSTANCE.afterPurchaseSuccess(productId, REFRESH);
                                            }
                                        });
                                    }
                                });
                            }
                            return false;
                        }
                    }))
        ;
        return box;
    }

    /**
     * The title/description block has a fixed height of 424, so the price row starts at the same
     * height for every sale. The price row fills the width, which pushes the buy button to the
     * right edge.
     */
    private static Box createRightContentBox() {
        return Box.vbox(HAlign.LEFT)
            .child(Box.props().height(424), createTitleDescriptionBox())
            .child(Box.props().fillWidth(), createPriceBox());
    }

    /**
     * Localisation keys are built from the enum name; for example PREMIUM_12_MONTHS reads
     * "SALE.PREMIUM_12_MONTHS.TITLE" and "SALE.PREMIUM_12_MONTHS.DESCRIPTION". Any sale type not
     * listed fails loudly through BadException.
     */
    private static Box createTitleDescriptionBox() {
        Box box = Box.vbox(HAlign.LEFT, 20);
        String title = I18.get("SALE." + getSaleType().name() + ".TITLE");
        final Actor titleLabel;

        switch (getSaleType()) {
            case PREMIUM_12_MONTHS:
            case PREMIUM_SKINS:
            case SKIN_PACK_MEDIC:
                titleLabel = UI.label(title, StyleMobile.labelStyle48(Style.WHITE_COLOR));
                break;
            case SKIN_PACK_SEPT24:
                titleLabel = UI.label(title, StyleMobile.labelStyle48(Style.WHITE_COLOR));
               break;
            case ESSENCE_85000:
                // The essence title is a template filled with the essenceAmount of the
                // "essence-85000" product.
                titleLabel = MegaTemplate.make(
                        StyleMobile.labelStyle48(Style.WHITE_COLOR),
                    title,
                    SharedConfig.i().products.get("essence-85000").essenceAmount
                );
                break;
            case EXTRA_LIFE_3_DAYS:
            case EXTRA_LIFE_15_DAYS:
                titleLabel = UI.label(title, StyleMobile.labelStyle48(Style.WHITE_COLOR));
                break;
            default:
                throw BadException.die("Unknown sale type:" + getSaleType());
        }
        String descriptionText = I18.get("SALE." + getSaleType().name() + ".DESCRIPTION");
        // A one-line description uses the 48 px style in a 300 px high slot. A longer one drops to
        // 36 px with no fixed height so the wrapped lines fit.
        boolean singleLine = StringUtils.countLines(descriptionText) <= 1;
        // 8 is the left text alignment
        if (singleLine) {
            return box
                .child(titleLabel)
                .child(Box.props().height(300).width(900),
                    UI.wrap(UI.label(descriptionText, StyleMobile.labelStyle48(Style.GREEN_COLOR), 8)));
        } else {
            return box
                .child(titleLabel)
                .child(Box.props().width(900),
                    UI.wrap(UI.label(descriptionText, StyleMobile.labelStyle36(Style.GREEN_COLOR), 8)));
        }
    }

    /**
     * Reads the profile on every call, so builders and click handlers always see the profile's
     * current saleType.
     */
    private static SaleType getSaleType() {
        return ClientAuth.getUserProfile().saleType;
    }

}
