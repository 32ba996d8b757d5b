/*
 * Builds the shop screen, where a tab bar switches which form fills a shared content container and
 * a header shows the essence balance. Each tab button is mapped to its form, and checking a button
 * swaps that form into the container. While the view is on stage it listens for user-profile
 * events and refreshes both the balance label and every form. The constructor must attach the tab
 * listener before calling selectTab, and each subscribe in onAddToStage is paired with an
 * unsubscribe in onRemoveFromStage.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.LinkedHashMap;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.ScrollPaneExt;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.game.command.FUserProfile;

/**
 * Shop view with essence, offers and no-ads tabs.
 */
public class ShopViewMobile extends UIRootMobile<ShopViewMobile> {
    /**
     * Used by selectTab to find the tab to check by the type its form reports, not by its
     * position.
     */
    public enum TabType { ESSENCE, OFFERS, NO_ADS }
    /**
     * Forms are also cast to Box when shown in the container, so every implementation must be a
     * Box subclass or the tab listener throws ClassCastException.
     */
    public interface TabForm {
        TabType type();
        void update();
    }

    /**
     * Form now shown in formContainer; it stays null until some tab button is checked.
     */
    private ShopViewMobile.TabForm currentTabForm;
    /**
     * Insertion order is kept so the tab bar, which receives keySet(), shows tabs as essence,
     * offers, then no-ads.
     */
    private final Map<Button, ShopViewMobile.TabForm> tabs = new LinkedHashMap<Button, ShopViewMobile.TabForm>();
    /**
     * Kept in a field so the exact instance passed to subscribe can be handed to unsubscribe.
     */
    private final Consumer<FUserProfile> shopUpdateConsumer = new Consumer<FUserProfile>() {
        @Override
        public void accept(FUserProfile message) {
            onShopUpdate();
        }
    };
    private final Label essenceBalanceLabel;

    public ShopViewMobile(TabType type) {

        tabs.put(TabBar.textButtonTab(I18.get("SHOP_ESSENCE"), 490), new ShopEssenceForm());
        tabs.put(TabBar.textButtonTab(I18.get("SHOP_OFFERS"), 490), new ShopOffersForm());
        // Premium-infinite users get no no-ads tab, so selectTab(NO_ADS) then matches nothing and
        // leaves no tab checked.
        if (!ClientAuth.isPremiumInfinite()) {
            tabs.put(TabBar.textButtonTab(I18.get("SHOP_NO_ADS"), 490), new ShopNoAdsForm());
        }

        Box formContainer = Box.box();

        // Unchecked notifications are ignored, so only the newly checked button replaces the form;
        // the container is cleared first so just one form is ever shown, and the hierarchy is
        // invalidated so the new form is laid out.
        ChangeListener tabChangeListener = new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                Button tabButton = (Button)actor;
                if (tabButton.isChecked()) {
                    formContainer.clearChildren();
                    currentTabForm = tabs.get(tabButton);
                    formContainer.child(Box.props().fillParent(), (Box)currentTabForm);
                    ((Box)currentTabForm).invalidateHierarchy();
                }
            }
        };
        // One listener instance serves all buttons and finds the form through the map.
        for (Button button : tabs.keySet()) {
            button.addListener(tabChangeListener);
        }

        // Left and right shadow images sit over the form's edges and are made untouchable so they
        // do not swallow touches meant for the form.
        Box contentBox =
                Box.box()
                        .padding(18)
                        .child(Box.props().fillParent(), formContainer)
                        .child(Box.props().align(Align.LEFT_CENTER).fillHeight(),
                                UI.untouchable(UIAssetsMobile.TABBAR_SHADOW_LEFT.createImage()))
                        .child(Box.props().align(Align.RIGHT_CENTER).fillHeight(),
                                UI.untouchable(UIAssetsMobile.TABBAR_SHADOW_RIGHT.createImage()));
        
        TabBar tabBar = TabBar.fillScreen(tabs.keySet(), contentBox);

        child(Box.props(Align.CENTER).fillParent(), Box.box().child(tabBar));
        // Must run after the listeners are attached: checking the button fires the change event
        // that puts the first form in the container, otherwise it would stay empty.
        selectTab(type);

        child(
                Box.props(Align.LEFT_TOP, 48, 48),
                UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new ChangeListener() {
                    @Override public void changed(ChangeEvent event, Actor actor) {
                        Locator.goBack();
                    }
                }));
        // The balance label is laid over the essence button's bottom edge (offset -4) and is
        // untouchable, so taps on the number reach the button.
        child(
                Box.props(Align.RIGHT_TOP, 34, 34),
                Box.vbox(HAlign.CENTER)
                        .child(
                                Box.box().
                                        child(
                                                UI.listener(
                                                        UIAssetsMobile.ESSENCE_BUTTON.createButton(),
                                                        new ChangeListener() {
                                                            @Override public void changed(ChangeEvent event, Actor actor) {
                                                                openEssenceShop();
                                                            }
                                                        }))
                                        .child(
                                                Box.props(Align.CENTER_BOTTOM, 0, -4),
                                                essenceBalanceLabel =
                                                        UI.untouchable(
                                                                new Label(
                                                                        "0",
                                                                        Style.labelStyle(Font.FONT48, Style.WHITE_COLOR)))))
        );

        child(
                Box.props(Align.CENTER_TOP, 0, 50),
                new Label(I18.get("SHOP_TITLE"), StyleMobile.labelStyle42(Style.GREEN_COLOR))
        );
    }

    /**
     * Makes a pane that scrolls only horizontally, since vertical scrolling is disabled, with
     * scroll bars that never fade and knobs of fixed size.
     */
    public static ScrollPaneExt hScrollPane(Actor actor) {
        ScrollPaneExt sp = new ScrollPaneExt(actor);
        sp.setTransform(true);
        sp.setFadeScrollBars(false);
        sp.setScrollingDisabled(false, true);
        sp.setVariableSizeKnobs(false);
        return sp;
    }

    /**
     * The balance comes from ClientAuth's cached profile, not from the event message, so the same
     * path serves the event and the first refresh.
     */
    private void onShopUpdate() {
        essenceBalanceLabel.setText("" + ClientAuth.getUserProfile().essence);
        for (ShopViewMobile.TabForm tabForm : tabs.values()) {
            tabForm.update();
        }
    }

    private void openEssenceShop() {
        // The click is reported first and then the essence shop opens.
        Services.portal.clicked("SHOP_ESSENCE").silent();
        Locator.openEssenceShop();
    }

    @Override
    public void onAddToStage() {
        // An immediate refresh follows the subscription so the label replaces its "0" placeholder
        // without waiting for the next profile event.
        Events.USER_PROFILE.subscribe(shopUpdateConsumer);
        onShopUpdate();
    }

    @Override
    public void onRemoveFromStage() {
        Events.USER_PROFILE.unsubscribe(shopUpdateConsumer);
    }

    /**
     * Checks every tab whose form reports the given type; when none matches, no button changes and
     * the current form stays.
     */
    public void selectTab(ShopViewMobile.TabType type) {
        for (Map.Entry<Button, ShopViewMobile.TabForm> entry : tabs.entrySet()) {
            if (type == entry.getValue().type()) {
                entry.getKey().setChecked(true);
            }
        }
    }
}
