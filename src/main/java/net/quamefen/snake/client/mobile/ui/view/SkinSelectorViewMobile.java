/*
 * Shows the skins screen. A SkinGroupsService holds the shown group, index and skin, and the
 * listeners built here receive this view so they can act on it. updateSkinSelector redraws
 * everything from the service and the current profile. The constructor makes a tab only for groups
 * with at least one available skin, lays out the carousel, name, check mark and action row, and
 * redraws once. While on stage the view subscribes to user profile events and redraws on each;
 * removal unsubscribes it.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.LinkedHashMap;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.mobile.SkinGroupsService;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.portal.SkinSelectorViewCommon;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SkinGroup;
import net.quamefen.snake.config.game.model.SkinPriceConfig;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.command.FUserProfile;

/**
 * The skins screen: a tab per skin group that has skins, a carousel of the group's skins, and
 * below it what the shown skin asks for. The skin in use is marked; a skin without a price is
 * selected, one with a price is bought with essence or money, unlocked by rating the app, or, with
 * a price of nothing, by watching a video.
 */
public class SkinSelectorViewMobile extends UIRootMobile<SkinSelectorViewMobile> {
    final SkinGroupsService skinGroupsService = new SkinGroupsService();
    /**
     * Insertion order is SkinGroup order, so the tab bar built from values() lists the tabs in
     * enum order.
     */
    final Map<SkinGroup, Button> tabButtons = new LinkedHashMap<>();
    /**
     * A single select button is reused: the action row is cleared and the button re-added on each
     * redraw.
     */
    final Button selectButton = UI.listener(new TextButton(I18.get("SKIN_SELECT"), StyleMobile.textButtonDefault()),
            new ChangeSkinClickListener(this));
    /**
     * The essence and money labels are kept so each redraw can set the shown skin's price. The
     * rate and video labels have fixed text.
     */
    private final Label essencePriceLabel = label("");
    private final Button essenceButton = priceButton(UIAssetsMobile.ICON_ESSENCE, essencePriceLabel);
    private final Label moneyPriceLabel = label("");
    private final Button moneyButton = priceButton(UIAssetsMobile.ICON_MONEY, moneyPriceLabel);
    private final Button rateButton = priceButton(UIAssetsMobile.ICON_LIKE_HAND, label(I18.get("SKIN_RATE_US")));
    private final Button videoButton = priceButton(UIAssetsMobile.ICON_VIDEO, label(I18.get("WATCH_VIDEO")));
    private final Image checkImage = UIAssetsMobile.ICON_CHECK.createImage();
    private final Box actions = Box.hbox(VAlign.MIDDLE, 36);
    private final Label nameLabel = new Label("", StyleMobile.labelStyle42(Style.WHITE_COLOR));
    /**
     * Starts at "0" until the first redraw. It is untouchable so a tap on the number falls through
     * to the essence button it overlays.
     */
    private final Label essenceBalanceLabel = UI.untouchable(new Label("0", Style.labelStyle(Font.FONT48, Style.WHITE_COLOR)));
    private final SkinSwipeBox swipeBox;
    /**
     * Held in a field so the same object can be unsubscribed in onRemoveFromStage.
     */
    private final Consumer<FUserProfile> profileConsumer = new Consumer<FUserProfile>() {
        @Override
        public void accept(FUserProfile profile) {
            updateSkinSelector();
        }
    };

    public SkinSelectorViewMobile() {
        // The service starts from the skin in use.
        skinGroupsService.setCurrentSkinId(ClientAuth.getUserProfile().skinId);
        essenceButton.addListener(new BuyWithEssenceListener(this));
        moneyButton.addListener(new PurchaseListener(this));
        moneyButton.addListener(new DebugPurchaseListener(this));
        rateButton.addListener(new RateUsClickListener(this));
        videoButton.addListener(new RewardedVideoListener(this));

        for (SkinGroup group : SkinGroup.values()) {
            // The break stops at the first available skin of the group, so each group gets at most
            // one tab, and a group without available skins gets none.
            for (byte skinId : ClientAuth.availableSkins) {
                if (SharedConfig.i().getSkin(skinId).skinGroup == group) {
                    tabButtons.put(group, TabBar.textButtonTab(I18.get("SKIN_GROUP." + group.name()), 400));
                    break;
                }
            }
        }

        swipeBox = new SkinSwipeBox(this);
        Box content = Box.box().padding(18)
                .child(Box.props(Align.CENTER_TOP, 0, 40).size(1200, 400), swipeBox)
                .child(Box.props(Align.LEFT_TOP, 60, 180), UI.listener(UIAssetsMobile.BUTTON_SCROLL_LEFT.createButton(), new PreviousSkinListener(this)))
                .child(Box.props(Align.RIGHT_TOP, 60, 180), UI.listener(UIAssetsMobile.BUTTON_SCROLL_RIGHT.createButton(), new NextSkinListener(this)))
                .child(Box.props(Align.CENTER_BOTTOM, 0, 220), Box.hbox(VAlign.MIDDLE, 20).child(nameLabel).child(checkImage))
                .child(Box.props(Align.CENTER_BOTTOM, 0, 40).height(144), actions);

        TabBar tabBar = TabBar.fillScreen(tabButtons.values(), content);
        child(Box.props(Align.CENTER).fillParent(), Box.box().child(tabBar));
        for (Button button : tabButtons.values()) {
            button.addListener(new TabChangeListener(this));
        }

        child(Box.props(Align.LEFT_TOP, 48, 48), UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new BackClickListener(this)));
        child(Box.props(Align.RIGHT_TOP, 34, 34), Box.box()
                .child(UI.listener(UIAssetsMobile.ESSENCE_BUTTON.createButton(), new EssenceShopClickListener(this)))
                .child(Box.props(Align.CENTER_BOTTOM, 0, -4), essenceBalanceLabel));
        child(Box.props(Align.CENTER_TOP, 0, 50), new Label(I18.get("SKINS"), StyleMobile.labelStyle42(Style.GREEN_COLOR)));
        updateSkinSelector();
    }

    private static Label label(String text) {
        return UI.untouchable(new Label(text, StyleMobile.labelStyle42(Style.WHITE_COLOR)));
    }

    private static Button priceButton(ImageAsset icon, Label label) {
        return new Button(Box.hbox(VAlign.MIDDLE, 10).padding(-10).child(icon.createImage()).child(label), StyleMobile.buttonDefault());
    }

    /**
     * Shows the group and the skin the service points at, the balance, and the buttons for the
     * shown skin.
     */
    void updateSkinSelector() {
        // The service's current group is expected to have a tab, and the constructor made tabs
        // only for groups with available skins.
        Button tab = tabButtons.get(skinGroupsService.getCurrentGroup());
        if (!tab.isChecked()) {
            tab.setChecked(true);
        }
        swipeBox.setSelectedIndex(skinGroupsService.getCurrentIndex());
        swipeBox.update();

        FUserProfile profile = ClientAuth.getUserProfile();
        essenceBalanceLabel.setText(String.valueOf(profile.essence));
        byte skinId = skinGroupsService.getCurrentSkinId();
        String name = SharedConfig.i().skinNames.get(skinId);
        nameLabel.setText(name != null ? name : "");
        // The check mark shows only when the shown skin is the one in use.
        checkImage.setVisible(profile.skinId == skinId);

        // The row is rebuilt per skin, because the set of buttons depends on the skin's price
        // entry.
        actions.clearChildren();
        SkinPriceConfig price = SharedConfig.i().skinPrices.get(skinId);
        // A skin with no price entry, or the one already in use, offers only the select button.
        if (price == null || profile.skinId == skinId) {
            actions.child(Box.props().width(530), selectButton);
            return;
        }
        if (price.essencePrice > 0) {
            essencePriceLabel.setText(I18.formatEssencePrice(price.essencePrice));
            actions.child(Box.props().width(530), essenceButton);
        }
        if (price.productId != null) {
            // The money price comes from the config product named by productId, cast to float and
            // prefixed with "$ ".
            moneyPriceLabel.setText("$ " + I18.formatMoneyAmount((float) SharedConfig.i().products.get(price.productId).price));
            actions.child(Box.props().width(530), moneyButton);
        }
        if (price.forRating) {
            actions.child(Box.props().width(530), rateButton);
        }
        // Video is the fallback when nothing else applies. Example: essencePrice 500 with a
        // productId shows the essence and money buttons, while 0, null and false show only the
        // video button.
        if (price.essencePrice <= 0 && price.productId == null && !price.forRating) {
            actions.child(Box.props().width(530), videoButton);
        }
    }

    @Override
    public Actor createScreenBackground() {
        return new Image(new SkinSelectorViewCommon.BackgroundTiledDrawable());
    }

    @Override
    public void onAddToStage() {
        // Redrawing right after subscribing picks up profile changes made while the view was off
        // stage.
        Events.USER_PROFILE.subscribe(profileConsumer);
        updateSkinSelector();
    }

    @Override
    public void onRemoveFromStage() {
        // Unsubscribing keeps profile events from redrawing a view that is no longer shown.
        Events.USER_PROFILE.unsubscribe(profileConsumer);
    }
}
