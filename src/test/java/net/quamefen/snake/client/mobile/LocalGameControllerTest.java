/*
 * Runs a local match headlessly with no portal. A test config and a guest profile are set on the
 * GL thread, and App records each message and each new snake the local game sends while the test
 * pumps render frames. The debug service then grows and kills the player's snake, and the test
 * checks the death message, the saved top ten and the player's snake id. The static config,
 * profile and App are public so that other tests can build on them.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.HeadlessGdx;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.TestPlatform;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FEnterPortalSession;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.command.Role;
import net.quamefen.snake.game.command.StartUpdate;
import net.quamefen.snake.game.command.TickUpdate;
import net.quamefen.snake.game.model.GameRulesTest;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.service.FServiceError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LocalGameControllerTest {

    /** The mobile application as a device runs it, keeping what the local game sends it. */
    public static class App extends GameApplicationMobile {
        /**
         * Every object passed to onMessage, in the order it arrived.
         */
        final List<Object> messages = new ArrayList<>();
        /**
         * Each snake reported by onNewSnake, the player's and the bots'.
         */
        final List<Snake> snakes = new ArrayList<>();

        /**
         * Does nothing, so neither callback ever runs; the local match needs no session.
         */
        @Override
        public void loginOrRegister(Consumer<FEnterPortalSession> onSuccess, Function<FServiceError, Boolean> onError) {
        }

        /**
         * Empty, so the end of a match opens no screen.
         */
        @Override
        public void showMainView() {
        }

        @Override
        public void onMessage(Object event) {
            messages.add(event);
        }

        @Override
        public void onNewSnake(Snake snake) {
            snakes.add(snake);
        }

        <T> List<T> received(Class<T> type) {
            // Keeps the arrival order, so get(0) on the result is the first message of that type.
            List<T> list = new ArrayList<>();
            for (Object m : messages) {
                if (type.isInstance(m)) {
                    list.add(type.cast(m));
                }
            }
            return list;
        }
    }

    /** The game's rules with the local game's settings, as the portal's config would give them. */
    public static void assignConfig() {
        // Starts from GameRulesTest's rules. Every skin list holds only skin 1, the profile's
        // skinId, and there are no skin packs. initialSnakeWeight of 20 is what the death check
        // below counts on.
        SharedConfigMeta c = GameRulesTest.rules();
        c.localWeightToMistake = new TreeMap<>(Collections.singletonMap(0f, 0.1f));
        c.snailSkin = 1;
        c.snailInitialWeight = 5;
        c.initialSnakeWeight = 20;
        c.botSkins = new byte[]{1};
        c.randomSkins = new byte[]{1};
        c.playerSkins = new byte[]{1};
        c.skinPacks = Collections.emptyMap();
        c.localGamePlayersCount = 20;
        c.botGenerationFearPercentRange = new float[]{0.5f, 1};
        c.localGameFoodChance = 1;
        c.generatedBoosterTypes = Collections.singletonList(FoodSkin.BOOSTER_MAGNET);
        c.specialGeneratedBoosterTypes = Collections.emptyList();
        SharedConfig.assign(new Signed<>(c, "sig"));
    }

    public static FUserProfile profile() {
        // A guest whose collection fields are all set to empty collections; the nickname Worm is
        // how the test finds the player's snake among the bots.
        FUserProfile p = new FUserProfile();
        p.userId = "u1";
        p.nickname = "Worm";
        p.skinId = 1;
        p.role = Role.GUEST;
        p.abTestBuckets = new ArrayList<>();
        p.offersPurchased = new HashSet<>();
        p.skinPacksPurchased = new HashSet<>();
        p.artifacts = new HashMap<>();
        p.tempArtifacts = new HashMap<>();
        p.improves = new HashMap<>();
        p.quests = new HashMap<>();
        return p;
    }

    @BeforeClass
    public static void device() throws Exception {
        // TestPlatform takes HeadlessGdx.dir, so the headless start has to come first.
        HeadlessGdx.start();
        Platform.init(new TestPlatform(HeadlessGdx.dir));
    }

    @Test
    public void localMatchRunsFromPlayLocalToDeath() throws Exception {
        // call runs the block on the GL thread and returns its value. Config, bot names and
        // profile must be in place before playLocal starts the match.
        App app = HeadlessGdx.call(() -> {
            assignConfig();
            I18.init(Collections.singletonMap("BOT_NAMES", "Ann Bob Cid"));
            ClientAuth.update(profile());
            App a = new App();
            a.playLocal("Worm", new Actor());
            return a;
        });
        // Ten renders, 60 ms apart, give the match about 0.6 s of wall-clock time to start and
        // tick.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(60);
            HeadlessGdx.run(app::render);
        }
        // get(0) throws if no StartUpdate has arrived yet.
        StartUpdate start = app.received(StartUpdate.class).get(0);
        assertFalse(app.received(TickUpdate.class).isEmpty());
        // More than one snake means bots joined the player.
        assertTrue(app.snakes.size() > 1);

        // The debug service acts on the player's snake: growth, then death.
        HeadlessGdx.run(() -> Services.debug.addWeight(30));
        HeadlessGdx.run(() -> Services.debug.die(true));
        // Polls for up to 50 frames, about 3 s, and stops at the first DeadUpdate.
        for (int i = 0; i < 50 && app.received(DeadUpdate.class).isEmpty(); i++) {
            Thread.sleep(60);
            HeadlessGdx.run(app::render);
        }
        DeadUpdate dead = app.received(DeadUpdate.class).get(0);
        assertTrue(dead.local);
        // 20 initial plus 30 from addWeight gives 50; any food eaten only adds to it.
        assertTrue("the 20 it started with and the 30 added, and what it ate", dead.weight >= 50);
        // The top ten saved at death holds at least 10 names, out of the 20 players of the local
        // game.
        assertTrue(LocalFileStorage.loadTop10().size() >= 10);
        // The id from the start message must be the id of the snake named Worm; findFirst().get()
        // throws if there is no such snake.
        assertEquals(start.playerSnakeId, app.snakes.stream().filter(s -> s.getName().equals("Worm")).findFirst().get().getId());
    }
}
