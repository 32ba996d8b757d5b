/*
 * Tests, run on libGDX's headless application thread, that client rules follow their inputs: the
 * screen history that Locator keeps, the controller class made for each control setting, the
 * rewarded ad sources picked from configured rules, and how sound settings start, stop and set the
 * volume of music. The class setup starts libGDX once, installs a TestPlatform, and sets the
 * shared app, config and profile. Every test then works on that same app and on shared singletons
 * (Locator, MobileSettings, SharedConfig, SoundSettings), so whatever one test leaves set is still
 * in place for the next.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import net.quamefen.snake.client.ads.ModalAd;
import net.quamefen.snake.client.ads.RewardedVideoManager;
import net.quamefen.snake.client.audio.AudioController;
import net.quamefen.snake.client.audio.SnakeSound;
import net.quamefen.snake.client.audio.SoundSettings;
import net.quamefen.snake.client.controller.PlayerSnakeController;
import net.quamefen.snake.client.mobile.LocalGameControllerTest;
import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerAccelerometer;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerArrow;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerClassic;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerJoystick;
import net.quamefen.snake.config.AdRule;
import net.quamefen.snake.config.EveryNth;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.UIRoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ClientRulesTest {
    /**
     * Created once for the class and made GameApplication.INSTANCE in device(); the controller and
     * audio tests call this same instance directly.
     */
    private static final LocalGameControllerTest.App app = new LocalGameControllerTest.App();

    @BeforeClass
    public static void device() throws Exception {
        // Must come first: it sets HeadlessGdx.dir, which the TestPlatform below is given as its
        // folder, and creates Gdx.app, which every HeadlessGdx.run posts to.
        HeadlessGdx.start();
        Platform.init(new TestPlatform(HeadlessGdx.dir));
        // App, config and profile are set on the application thread, the same thread every test
        // below reads them from.
        HeadlessGdx.run(() -> {
            GameApplication.INSTANCE = app;
            LocalGameControllerTest.assignConfig();
            ClientAuth.update(LocalGameControllerTest.profile());
        });
    }

    /**
     * A UIRoot with no content of its own; Shop exists only as a second class, because the history
     * test depends on the class of each screen.
     */
    static class Screen extends UIRoot<Screen> {
    }

    static class Shop extends Screen {
    }

    @Test
    public void locatorKeepsHistoryAndGoesBack() throws Exception {
        HeadlessGdx.run(() -> {
            // Set before any open, because opened screens are expected to end up under viewScreen
            // (checked later with isDescendantOf).
            Locator.viewScreen = new Screen();
            Screen main = new Screen(), skills = new Screen();
            Shop shop = new Shop(), shop2 = new Shop();
            Locator.open(main);
            // With a single screen in the history there is nothing to go back to.
            assertFalse(Locator.canGoBack());
            Locator.open(shop);
            Locator.open(skills);
            Locator.open(main, false);
            // Opening main with false is expected to leave the history alone, so skills is still
            // the last entry.
            assertSame(skills, Locator.getLast());
            // Opening a screen of a class already deeper in the history drops what lies between.
            Locator.open(new Screen());
            Locator.open(shop2);
            assertSame(shop2, Locator.getLast());
            // Going back from shop2 is expected to land on main, not on the new Screen, skills or
            // shop.
            Locator.goBack();
            assertSame(main, Locator.getLast());
            assertTrue(main.isDescendantOf(Locator.viewScreen));
            // At the first entry goBack is expected to change nothing, so main stays last.
            Locator.goBack();
            assertSame(main, Locator.getLast());
        });
    }

    @Test
    public void controlKindFollowsTheSettings() throws Exception {
        // EnumMap walks the control types in enum order; after the loop MobileSettings keeps the
        // last type set.
        Map<MobileSettings.ControlType, Class<?>> kinds = new java.util.EnumMap<>(MobileSettings.ControlType.class);
        kinds.put(MobileSettings.ControlType.CLASSIC, PlayerSnakeControllerClassic.class);
        kinds.put(MobileSettings.ControlType.ACCELEROMETER, PlayerSnakeControllerAccelerometer.class);
        kinds.put(MobileSettings.ControlType.ARROW, PlayerSnakeControllerArrow.class);
        kinds.put(MobileSettings.ControlType.JOYSTICK, PlayerSnakeControllerJoystick.class);
        for (Map.Entry<MobileSettings.ControlType, Class<?>> kind : kinds.entrySet()) {
            MobileSettings.INSTANCE.controlType = kind.getKey();
            PlayerSnakeController controller = app.createPlayerSnakeController(new OrthographicCamera());
            // assertSame on getClass demands the exact class, so a subclass of the expected
            // controller would fail.
            assertSame(kind.getValue(), controller.getClass());
        }
    }

    private static AdSource source(String name) {
        AdSource s = new AdSource();
        s.name = name;
        // Every source gets the same api value, so only name tells them apart, and name is what
        // names() reads back.
        s.api = "GDX";
        return s;
    }

    private static AdRule rule(AdSource source) {
        AdRule r = new AdRule();
        r.source = source;
        return r;
    }

    @Test
    public void adSourcesFollowTheRules() throws Exception {
        HeadlessGdx.run(ClientRulesTest::adSources);
    }

    private static void adSources() {
        // Expected outcome: newPlayers, otherCountry and never (chance 0) are left out on both
        // asks; everySecond (n = 2) is added only on the second ask, ahead of any, following the
        // order of the rule list.
        AdRule newPlayers = rule(source("new")), otherCountry = rule(source("us")), everySecond = rule(source("even")),
                never = rule(source("never")), any = rule(source("any"));
        newPlayers.newPlayer = true;
        otherCountry.country = "US";
        everySecond.everyNthAsk = new EveryNth();
        everySecond.everyNthAsk.n = 2;
        never.chance = 0;
        List<AdRule> rules = Arrays.asList(newPlayers, otherCountry, everySecond, never, any);
        // Replaces the rewarded ad map that assignConfig loaded; only the ANDROID entry is given.
        SharedConfig.i().rewardedAds = Collections.singletonMap(PlatformType.ANDROID, rules);
        // One manager serves every ask in this method, so its count of asks carries from the first
        // call to the second and the third.
        RewardedVideoManager ads = new RewardedVideoManager();
        assertEquals(Collections.singletonList("any"), names(ads.selectAdSources()));
        assertEquals(Arrays.asList("even", "any"), names(ads.selectAdSources()));
        // A matching rule without a source means no ad at all.
        AdRule nothing = rule(null);
        // Even though any comes first and matches, the whole selection is expected to be null
        // rather than a list holding only any.
        SharedConfig.i().rewardedAds = Collections.singletonMap(PlatformType.ANDROID, Arrays.asList(any, nothing));
        assertNull(ads.selectAdSources());
    }

    private static List<String> names(List<AdSource> sources) {
        // Keeps source order, so the comparison with Arrays.asList checks order as well as
        // membership.
        return Arrays.asList(sources.stream().map(s -> s.name).toArray(String[]::new));
    }

    @Test
    public void soundSettingsReachTheAudioController() throws Exception {
        HeadlessGdx.run(() -> {
            // Shared settings instance; the test moves musicVolume 0.5, then 0, then 0.8 and
            // checks the portal music after each step.
            SoundSettings settings = SoundSettings.i();
            settings.musicVolume = 0.5f;
            AudioController audio = app.getAudioController();
            // Each call is expected to return the same controller, so settings changes reach the
            // one that is already playing.
            assertSame(audio, app.getAudioController());
            SnakeSound.PORTAL_MUSIC.play();
            // The Music object is fetched from the test platform's music map under the key
            // background_portal.
            Music portal = ((TestPlatform) Platform.get()).music.get("background_portal");
            assertTrue(portal.isPlaying());
            assertEquals(0.5f, portal.getVolume(), 0);
            settings.musicVolume = 0;
            settings.write();
            // The controller is told of the change only through this call; only after it is the
            // music expected to have stopped.
            audio.soundSettingsChanged();
            assertFalse(portal.isPlaying());
            settings.musicVolume = 0.8f;
            // This volume is never written, yet the music is expected to resume at 0.8, so the
            // controller goes by the settings object held in memory.
            audio.soundSettingsChanged();
            assertTrue(portal.isPlaying());
            assertEquals(0.8f, portal.getVolume(), 0);
        });
    }
}
