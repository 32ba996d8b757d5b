/*
 * Drives the mobile menu screens headlessly. A signed-in profile is built once, and each test
 * opens a screen through Locator and taps its widgets through Device. It then checks the result on
 * the shared user profile or in the recorded purchases. UI work runs inside HeadlessGdx.run or
 * call, and outcomes that arrive later are checked with HeadlessGdx.await outside those blocks.
 * All tests share one Device session and one profile, so the tests that check essence read it
 * first and assert only their own change.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.HeadlessGdx;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.ArtifactType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens the main menu opens, opened as the program opens them, and their buttons doing
 * their jobs against the server stand-in.
 */
public class ScreensTest {
    /**
     * Set once in signIn and kept for the whole class; its log is read at the end of the rating
     * purchase check.
     */
    private static Device.Phone phone;

    /**
     * Runs once before all tests, so later tests see whatever skins, essence, artifacts and quests
     * earlier tests changed.
     */
    @BeforeClass
    public static void signIn() throws Exception {
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "Worm");
        profile.put("skinId", 1);
        // 20000 covers the skin priced 5000, while the essence test expects skin 13 to be out of
        // reach.
        profile.put("essence", 20000);
        profile.put("questsActive", true);
        // The magnet starts at level 1, so the skills test buys level 2 and then sells back to 1.
        profile.put("artifacts", Map.of("MAGNET", 1));
        // Four quests are given, but the quests test expects only three of them to get a card.
        profile.put("quests", Map.of("MAX_WEIGHT", Map.of("progress", 600), "KILLS", Map.of("progress", 1),
                "BOOSTERS", Map.of("level", 3), "TOP10TIME", Map.of()));
        profile.put("saleType", "PREMIUM_12_MONTHS");
        // 3600000 ms is one hour left on the sale whose type is set just above.
        profile.put("saleLeftMs", 3600000);
        phone = Device.start(profile);
    }

    @AfterClass
    public static void stop() {
        Device.stop();
    }

    /** The skin selector showing the skin: its group's tab, then the arrow until it is there. */
    private static SkinSelectorViewMobile openSkins(int skinId) {
        // Each call opens a fresh selector, so the view used is whatever Locator opened last.
        Locator.openSkinSelector();
        SkinSelectorViewMobile skins = (SkinSelectorViewMobile) Locator.getLast();
        // The tab is chosen by the skin's group as SharedConfig records it, which puts the arrow
        // in the right group.
        Device.tap(skins.tabButtons.get(SharedConfig.i().getSkin((byte) skinId).skinGroup));
        // At most 20 arrow taps; if they never reach the id, the assert below fails instead of
        // looping forever.
        for (int i = 0; i < 20 && skins.skinGroupsService.getCurrentSkinId() != skinId; i++) {
            Device.tap(Device.withListener(NextSkinListener.class));
        }
        assertEquals(skinId, skins.skinGroupsService.getCurrentSkinId());
        return skins;
    }

    @Test
    public void skinsAreSelectedOrBoughtWithEssence() throws Exception {
        // Read before buying so the final check measures only this test's spend.
        int essence = ClientAuth.getUserProfile().essence;
        HeadlessGdx.run(() -> {
            Locator.openSkinSelector();
            // Before any tap, the selector shows the profile's current skin.
            assertEquals(ClientAuth.getUserProfile().skinId, ((SkinSelectorViewMobile) Locator.getLast()).skinGroupsService.getCurrentSkinId());
            assertTrue("the skin in use is marked", Device.shows(UIAssetsMobile.ICON_CHECK));
            openSkins(2);
            assertFalse(Device.shows(UIAssetsMobile.ICON_CHECK));
            Device.tap(Device.button(I18.get("SKIN_SELECT")));
        });
        // The selection reaches the profile later, so it is awaited outside the UI block.
        HeadlessGdx.await(() -> ClientAuth.getUserProfile().skinId == 2);

        HeadlessGdx.run(() -> {
            openSkins(10);
            assertTrue(Device.shows(I18.formatEssencePrice(5000)));
            // Buying with essence takes two taps: the price button, then the ARTIFACT_BUY confirm.
            Device.tap(Device.withListener(BuyWithEssenceListener.class));
            Device.tap(Device.button(I18.get("ARTIFACT_BUY")));
        });
        HeadlessGdx.await(() -> ClientAuth.getUserProfile().skinId == 10);
        // Starting from the signIn profile, 20000 drops to 15000.
        assertEquals(essence - 5000, ClientAuth.getUserProfile().essence);

        // 40 000 is more than is left: the essence shop is offered instead.
        HeadlessGdx.run(() -> {
            openSkins(13);
            Device.tap(Device.withListener(BuyWithEssenceListener.class));
            assertTrue(Device.shows(I18.get("NOT_ENOUGH_ESSENCE")));
            Device.tap(Device.button(I18.get("SHOP_ESSENCE")));
            assertTrue(Locator.getLast() instanceof ShopViewMobile);
        });
        // The refused purchase left the skin at 10.
        assertEquals(10, ClientAuth.getUserProfile().skinId);
    }

    @Test
    public void skinsAreBoughtWithMoneyAVideoOrARating() throws Exception {
        HeadlessGdx.run(() -> {
            openSkins(12);
            assertTrue(Device.shows("$ 1.99"));
            Device.tap(Device.withListener(PurchaseListener.class));
            // The last entry of Device.purchases is the product id the store was asked for.
            assertEquals("the store is asked", "skin-bulldog", Device.purchases.get(Device.purchases.size() - 1));

            openSkins(7);
            Device.tap(Device.withListener(RewardedVideoListener.class));
            assertTrue("no video is ready yet", Device.shows(I18.get("SKIN_NO_VIDEO")));
            // With no video loaded, the tap only showed SKIN_NO_VIDEO; loading one lets canShow
            // turn true later.
            GameApplication.INSTANCE.getRewardedVideoManager().load();
        });
        HeadlessGdx.await(() -> GameApplication.INSTANCE.getRewardedVideoManager().canShow());
        HeadlessGdx.run(() -> {
            // The selector is reopened after the wait, so the same tap now meets a ready video.
            openSkins(7);
            Device.tap(Device.withListener(RewardedVideoListener.class));
        });
        HeadlessGdx.await(() -> ClientAuth.getUserProfile().skinId == 7);

        HeadlessGdx.run(() -> {
            openSkins(9);
            Device.tap(Device.withListener(RateUsClickListener.class));
            assertTrue(Locator.getLast() instanceof RateMobileAppScreen);
            // Liking the app on RateMobileAppScreen is what grants skin 9.
            Device.tap(Device.button(I18.get("RATE_APP_LIKE")));
        });
        HeadlessGdx.await(() -> ClientAuth.getUserProfile().skinId == 9);
        assertTrue(phone.log.contains("market"));
    }

    @Test
    public void skillsBuyAndSellArtifactLevels() throws Exception {
        int essence = ClientAuth.getUserProfile().essence;
        // Level 2 is priced because the profile holds level 1; config is read through
        // HeadlessGdx.call.
        int price = HeadlessGdx.call(() -> SharedConfig.i().getArtifact(ArtifactType.MAGNET, 2).essencePrice);
        int sellPrice = HeadlessGdx.call(() -> SharedConfig.i().calcArtifactSellPrice(ArtifactType.MAGNET, 2));
        HeadlessGdx.run(() -> {
            Locator.openSkills();
            Device.tap(magnet(I18.get("ARTIFACT_BUY")));
        });
        HeadlessGdx.await(() -> ClientAuth.getUserProfile().artifacts.get(ArtifactType.MAGNET) == 2);
        assertEquals(essence - price, ClientAuth.getUserProfile().essence);
        HeadlessGdx.run(() -> {
            Device.tap(magnet(I18.get("ARTIFACT_SELL")));
            // The first tap opens a confirm, and the second, with the same label, sells.
            Device.tap(Device.button(I18.get("ARTIFACT_SELL")));
        });
        HeadlessGdx.await(() -> ClientAuth.getUserProfile().artifacts.get(ArtifactType.MAGNET) == 1);
        // The net change is sellPrice minus price.
        assertEquals(essence - price + sellPrice, ClientAuth.getUserProfile().essence);
    }

    /** The button of the magnet's card whose text starts so. */
    private static TextButton magnet(String text) {
        // The card's buttons are children of the slot's grandparent; a prefix match ignores any
        // text after the word.
        for (ArtifactSlotMobile slot : Device.all(ArtifactSlotMobile.class)) {
            if (slot.type == ArtifactType.MAGNET) {
                for (Actor a : slot.getParent().getParent().getChildren()) {
                    if (a instanceof TextButton && ((TextButton) a).getText().toString().startsWith(text)) {
                        return (TextButton) a;
                    }
                }
            }
        }
        throw new AssertionError("the magnet has no " + text);
    }

    @Test
    public void questsShowTheirProgressAndGiveTheirReward() throws Exception {
        int essence = ClientAuth.getUserProfile().essence;
        HeadlessGdx.run(() -> {
            Locator.openQuestsView();
            // At the start, the card showing 1/3 and the reward button are there.
            assertEquals("the finished quest has no card", 3, Device.all(QuestCardViewMobile.class).size());
            assertTrue(Device.shows("1/3"));
            Device.tap(Device.button(I18.get("QUEST_TAKE_REWARD")));
        });
        HeadlessGdx.await(() -> Device.all(QuestCardViewMobile.class).size() == 2);
        assertEquals(essence + 300, ClientAuth.getUserProfile().essence);
        // Taking the reward left two cards, added 300 essence and raised MAX_WEIGHT to level 1.
        assertEquals(1, ClientAuth.getUserProfile().quests.get(net.quamefen.snake.config.game.QuestType.MAX_WEIGHT).level);
    }

    @Test
    public void theLeagueTableOpensFromTheRatingButton() throws Exception {
        HeadlessGdx.run(() -> {
            Locator.openMain();
            Device.tap(Device.button(UIAssetsMobile.RATING_BUTTON));
        });
        HeadlessGdx.await(() -> Locator.getLast() instanceof LeagueViewMobile);
        // One more frame draws the table's rows before the check looks for the nickname set in
        // signIn.
        HeadlessGdx.run(Device::frame);
        assertTrue(HeadlessGdx.call(() -> Device.shows("Worm")));
    }

    @Test
    public void theSaleBuysItsProduct() throws Exception {
        HeadlessGdx.run(() -> {
            Locator.openSaleView();
            assertTrue(Device.shows(I18.get("SALE.PREMIUM_12_MONTHS.TITLE")));
            Device.tap(Device.button(I18.get("ARTIFACT_BUY")));
        });
        // Asserted right after run without await, so the tap records the purchase id at once.
        assertEquals("premium-12-sale", Device.purchases.get(Device.purchases.size() - 1));
    }
}
