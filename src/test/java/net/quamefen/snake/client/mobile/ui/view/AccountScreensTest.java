/*
 * Walks the rate-us request, the revive choice, the progress windows, the terms and the settings
 * with the account's switch and deletion, all on one Device session signed in as user 1. The
 * session is started once for the class and stopped after it. Each test runs its steps on the GL
 * thread through HeadlessGdx.run. Results are read from Device.done, the purchases, the phone's
 * log or what is on screen. The tests share the session, the settings and the screen history, so
 * they run in name order.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import net.quamefen.snake.client.HeadlessGdx;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.GameApplicationMobile;
import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FEnterPortalSession;
import net.quamefen.snake.game.model.UserProgress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings and the account, the revive choices, the rate-us request and the progress windows, as
 * the program opens them; the account is deleted last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountScreensTest {
    /**
     * The platform from Device.start; tests read its log to see which pages opened.
     */
    private static Device.Phone phone;
    /**
     * JUnit 4 makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> ran = new ArrayList<>();

    @BeforeClass
    public static void signIn() throws Exception {
        // Device.start adds userId "1", role USER and empty collections, so only the nickname and
        // skin are given here.
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "Worm");
        profile.put("skinId", 1);
        phone = Device.start(profile);
    }

    @AfterClass
    public static void stop() {
        Device.stop();
    }

    @Before
    public void clear() {
        // Device.done is static, so it is cleared before each test to hold only that test's
        // entries.
        Device.done.clear();
    }

    /**
     * Only weight, party and the revive count vary; the other constructor arguments stay fixed.
     */
    private static DeadUpdate dead(int weight, boolean party, int revives) {
        return new DeadUpdate(100, weight, 5, 0, 1, party, false, true, 0, revives);
    }

    @Test
    public void rateUsIsAskedForWithinItsLimits() throws Exception {
        HeadlessGdx.run(() -> {
            MobileSettings settings = MobileSettings.INSTANCE;
            GameApplicationMobile app = GameApplicationMobile.INSTANCE();
            // A death at weight 10 brings no request, one at 2000 brings the rate screen.
            assertFalse("nothing to be happy about", app.rateAppController.onDeadUpdate(dead(10, false, 0)));
            assertTrue(app.rateAppController.onDeadUpdate(dead(2000, false, 0)));
            assertEquals(1, Device.all(RateMobileAppScreen.class).size());
            // Disliking stores one timestamp in rateAppTimestamps.
            Device.tap(Device.button(I18.get("RATE_APP_DISLIKE")));
            assertEquals(1, settings.rateAppTimestamps.size());
            assertFalse("asked again before windowCloseRespawnHours", app.rateAppController.onDeadUpdate(dead(2000, false, 0)));
            // 100 hours back: 100 × 3600 × 1000 = 360,000,000 ms. Moving the last close there lets
            // the close window pass.
            long old = System.currentTimeMillis() - 100L * 3600 * 1000;
            settings.lastRateAppCloseTimestamp = old;
            assertTrue(app.rateAppController.onDeadUpdate(dead(2000, false, 0)));
            Device.tap(Device.button(UIAssetsMobile.BUTTON_CLOSE));
            // The close is pushed back again and an old timestamp added, giving the three requests
            // the message counts; the limit refuses even with the close window past.
            settings.lastRateAppCloseTimestamp = old;
            settings.rateAppTimestamps.add(old);
            assertFalse("three requests within maxNumberRequestsPeriodDays", app.rateAppController.onDeadUpdate(dead(2000, false, 0)));
        });
    }

    @Test
    public void reviveIsOfferedOnlyWhenAllowed() throws Exception {
        HeadlessGdx.run(() -> {
            GameApplicationMobile app = GameApplicationMobile.INSTANCE();
            // A party game, and a player already at rewardedVideoReviveCount revives, each leave
            // at once with revived false.
            app.reviveOrLeaveGame(dead(100, true, 0), null);
            app.reviveOrLeaveGame(dead(100, false, SharedConfig.i().rewardedVideoReviveCount), null);
            assertEquals("a party game, then too many revives", List.of("left, revived false", "left, revived false"), Device.done);
            Device.done.clear();

            // Zero revives outside a party opens the revive view instead.
            app.reviveOrLeaveGame(dead(100, false, 0), null);
            assertTrue(Locator.getLast() instanceof ReviveViewMobile);
            Device.tap(Device.button(I18.get("EXTRA_LIFE__LIFE")));
            // Five frames let the view act, so the purchase has begun before the check.
            for (int i = 0; i < 5; i++) {
                Device.frame();
            }
            // The newest purchase must be the extra-life-forever product.
            assertEquals(GameApplicationMobile.EXTRA_LIFE_FOREVER_PRODUCT_ID, Device.purchases.get(Device.purchases.size() - 1));
            // Ending the game leaves without a revive.
            Device.tap(Device.button(I18.get("END_GAME")));
            assertEquals(List.of("left, revived false"), Device.done);
        });
    }

    /**
     * Only the nickname and artifacts are set, which the choose view needs here.
     */
    private static UserProgress progress(String nickname) {
        UserProgress p = new UserProgress();
        p.nickname = nickname;
        p.artifacts = new HashMap<>();
        return p;
    }

    @Test
    public void saveAndChooseProgressRunTheirCallbacks() throws Exception {
        HeadlessGdx.run(() -> {
            // Saving runs the first callback. The choose view then shows two options with the same
            // text, in stage order; index 1 is the second one, whose callback records "google".
            Locator.showSaveProgressRequest(() -> ran.add("save"), () -> ran.add("cancel"));
            Device.tap(Device.button(I18.get("SAVE_PROGRESS")));
            Locator.openChooseProgressView(progress("Device"), progress("Google"), () -> ran.add("back"), () -> ran.add("device"),
                    () -> ran.add("google"));
            List<Actor> options = Device.buttons(I18.get("SAVE_PROGRESS_SELECT"));
            assertEquals(2, options.size());
            Device.tap(options.get(1));
            assertEquals(List.of("save", "google"), ran);
        });
    }

    @Test
    public void settingsChangeTheControlsOpenLinksAndSwitchTheAccount() throws Exception {
        HeadlessGdx.run(() -> {
            MobileSettings settings = MobileSettings.INSTANCE;
            // Kept so the flip can be checked as a toggle.
            boolean left = settings.dashboardOnLeft;
            Locator.openMain();
            Device.tap(Device.button(UIAssetsMobile.SETTINGS_BUTTON));
            assertTrue(Locator.getLast() instanceof SettingsViewMobile);
            // Choosing ARROW and flipping only change the pending settings until OK.
            Device.tap(Device.button(UIAssetsMobile.SETTINGS_CONTROL_TYPES.get(MobileSettings.ControlType.ARROW)));
            Device.tap(Device.button(UIAssetsMobile.FLIP));
            Device.tap(Device.button(I18.get("PRIVACY_POLICY")));
            // Phone logs every opened page as "browser " followed by the address.
            assertTrue(phone.log.stream().anyMatch(l -> l.startsWith("browser " + SharedConfig.i().privacyPolicyMobileUrl)));
            // Device.App records a switch to Google sign-in as "google".
            Device.tap(Device.button(UIAssetsMobile.CHANGE_ACCOUNT_IMAGE));
            assertEquals(List.of("google"), Device.done);
            assertEquals("nothing is kept before OK", MobileSettings.ControlType.CLASSIC, settings.controlType);
            // OK applies the pending choices and goes back to the main view.
            Device.tap(Device.button(I18.get("OK")));
            assertEquals(MobileSettings.ControlType.ARROW, settings.controlType);
            assertEquals(!left, settings.dashboardOnLeft);
            assertTrue(Locator.getLast() instanceof MainViewMobile);
        });
    }

    @Test
    public void settingsDeleteTheAccountOnlyForTheWordDelete() throws Exception {
        HeadlessGdx.run(() -> {
            // The X button opens the delete prompt. Lowercase "delete" is refused with the
            // wrong-text message; uppercase "DELETE" leads to the confirmation, and OK there
            // deletes.
            Locator.open(new SettingsViewMobile());
            Device.tap(Device.button(UIAssetsMobile.X_BUTTON));
            Device.all(TextField.class).get(0).setText("delete");
            Device.tap(Device.button(I18.get("OK")));
            assertTrue(Device.shows(I18.get("DELETE_ACCOUNT_WRONG_TEXT")));
            Device.tap(Device.button(I18.get("OK")));
            Device.tap(Device.button(UIAssetsMobile.X_BUTTON));
            Device.all(TextField.class).get(0).setText("DELETE");
            Device.tap(Device.button(I18.get("OK")));
            assertTrue(Device.shows(I18.get("DELETE_ACCOUNT_CONFIRMATION")));
            Device.tap(Device.button(I18.get("OK")));
        });
        // The success message appears after the server answers, so the test polls for it once the
        // run block has returned.
        HeadlessGdx.await(() -> Device.shows(I18.get("DELETE_ACCOUNT_SUCCESS")));
        // After the deletion the application switches to device sign-in.
        assertEquals(List.of("device"), Device.done);
        List<FEnterPortalSession> again = new ArrayList<>();
        // The users file Device wrote held lastId 1, so signing in again as device "device" makes
        // account "2".
        HeadlessGdx.run(() -> Services.portal.loginOrRegisterAndroidDevice(null, "device", null).handle(s -> again.add(s)));
        HeadlessGdx.await(() -> !again.isEmpty());
        assertEquals("the device's account is gone, so signing in makes a new one", "2", again.get(0).userProfile.userId);
    }

    @Test
    public void termsOpenTheirLinksAndAccept() throws Exception {
        HeadlessGdx.run(() -> {
            // The EULA link opens termsOfUseMobileUrl, and accepting runs the callback.
            Locator.openTerms(() -> ran.add("accepted"));
            Device.tap(Device.button(I18.get("TERMS_EULA")));
            assertTrue(phone.log.stream().anyMatch(l -> l.startsWith("browser " + SharedConfig.i().termsOfUseMobileUrl)));
            Device.tap(Device.button(I18.get("TERMS_ACCEPT")));
            assertEquals(List.of("accepted"), ran);
        });
    }
}
