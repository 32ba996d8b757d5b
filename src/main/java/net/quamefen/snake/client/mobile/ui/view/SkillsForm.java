/*
 * Shows one card per artifact type that has levels in the shared config, and rebuilds them all on
 * update from the config and the current profile. The constructor calls update once, and scrollX
 * moves the row by a pixel amount. Each card marks its slots from the owned and live temporary
 * levels, adds a buy button while a higher level exists, and adds a sell button once a level is
 * owned. Buy and sell send portal requests and ignore the returned profile, so the cards change
 * only when update runs again.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.List;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.Alerts;
import net.quamefen.snake.client.mobile.ui.ScrollPaneExt;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.common.util.Lambdas;
import net.quamefen.snake.config.game.ArtifactDecl;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.model.TempArtifact;

/**
 * The skills page's cards, one per artifact type of the config, in a row that scrolls sideways:
 * a slot per level (the owned levels bought, a temporary one with its timer, the levels past the
 * next one faded), and buttons to buy the next level or sell the top one.
 */
public class SkillsForm extends Box<SkillsForm> {
    private final Box cards = Box.hbox(VAlign.TOP, 40);
    /**
     * The scroll pane wraps cards once. update replaces only the row's children, so the pane and
     * its scroll position stay.
     */
    private final ScrollPaneExt scrollPane = ShopViewMobile.hScrollPane(cards);

    public SkillsForm() {
        child(props().fillParent(), scrollPane);
        update();
    }

    public void scrollX(float pixels) {
        // Adds to the current offset, so a negative value scrolls back to the left.
        scrollPane.setScrollX(scrollPane.getScrollX() + pixels);
    }

    public void update() {
        // Clearing first lets update run any number of times without duplicating cards.
        cards.clear();
        for (ArtifactType type : ArtifactType.VALUES) {
            List<ArtifactDecl> levels = SharedConfig.i().artifacts.get(type);
            // A type with no level list in the config gets no card at all.
            if (levels != null) {
                cards.child(createCard(type, levels.size()));
            }
        }
    }

    private static Box createCard(final ArtifactType type, int levels) {
        FUserProfile profile = ClientAuth.getUserProfile();
        // A type missing from the owned map counts as level 0, which makes level 1 the next one to
        // buy.
        final int owned = profile.artifacts.containsKey(type) ? profile.artifacts.get(type) : 0;
        TempArtifact temp = profile.tempArtifacts.get(type);
        // A temporary level counts only while it has time left; otherwise it is 0, which matches
        // no slot. temp.level is read only when time remains.
        int tempLevel = ClientAuth.getTempArtifactTimeLeft(temp) > 0 ? temp.level : 0;

        Box slots = Box.vbox(HAlign.CENTER, 10);
        for (int level = 1; level <= levels; level++) {
            ArtifactSlotMobile slot = new ArtifactSlotMobile(type, level);
            // The four flags are: this is the owned top level, this level is owned, this is the
            // live temporary level, and this lies past the next one to buy. Example with 4 levels,
            // owned 2 and temporary 3: slot 2 gets the first two flags, slot 3 only the third, and
            // slot 4 only the last.
            slot.update(level == owned, level <= owned, level == tempLevel, level > owned + 1);
            slots.child(slot);
        }
        Box card = Box.vbox(HAlign.CENTER, 20)
                .child(UI.label(I18.get("ARTIFACT." + type.name()), StyleMobile.labelStyle36(Style.GREEN_COLOR)))
                .child(slots);
        // The buy button exists only while a higher level exists. For example, owning 4 of 4
        // levels shows no buy button, and the price is always that of level owned + 1.
        if (owned < levels) {
            final int price = SharedConfig.i().getArtifact(type, owned + 1).essencePrice;
            card.child(UI.listener(new TextButton(I18.get("ARTIFACT_BUY") + " " + I18.formatEssencePrice(price), StyleMobile.textButtonDefault()),
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // owned and price are captured when the card is built, so the request
                            // matches what the button displayed even if the profile has changed
                            // since.
                            buy(type, owned + 1, price);
                        }
                    }));
        }
        if (owned > 0) {
            // The sell price of the current top level is computed once here and used for both the
            // button text and the confirmation text.
            final int price = SharedConfig.i().calcArtifactSellPrice(type, owned);
            card.child(UI.listener(new TextButton(I18.get("ARTIFACT_SELL") + " " + I18.formatEssencePrice(price), StyleMobile.textButtonDefault()),
                    new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            Alert.showActionCancel(I18.get("ARTIFACT_SELL_CONFIRMATION", price), I18.get("ARTIFACT_SELL"), new Runnable() {
                                @Override
                                public void run() {
                                    // The returned profile is ignored here; the card changes only
                                    // on the next update.
                                    Services.portal.sellArtifact(type).handle(Lambdas.<FUserProfile>emptyConsumer());
                                }
                            });
                        }
                    }));
        }
        return card;
    }

    /**
     * The level bought goes with the request (the portal's cypherBytes), so the portal is asked for the level the card showed.
     * Too little essence offers the essence shop instead.
     */
    private static void buy(ArtifactType type, int level, int price) {
        // The captured price is compared with the essence the profile holds at click time, not at
        // build time.
        if (ClientAuth.getUserProfile().essence < price) {
            Alerts.notEnoughEssenceBuyMore(new Runnable() {
                @Override
                public void run() {
                    Services.portal.clicked("SHOP_ESSENCE").silent();
                    Locator.openEssenceShop();
                }
            }).show();
        } else {
            Services.portal.buyArtifact(type, level).handle(Lambdas.<FUserProfile>emptyConsumer());
        }
    }
}
