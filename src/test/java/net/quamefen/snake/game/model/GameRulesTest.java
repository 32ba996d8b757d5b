/*
 * Exercises the shared game rules on a SharedGame driven by a small hand-written config. Before
 * each test, the config from rules() is assigned in signed form and a fresh Game is built. Tests
 * then place snakes and food by hand, call tick() or the rule code directly, and check weight,
 * deaths, extra lives, a bot's planned turn and a skill cooldown. The last test checks that
 * LocalServiceRegistry refuses unknown services and methods.
 */
package net.quamefen.snake.game.model;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

import net.quamefen.snake.client.mobile.LocalServiceRegistry;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.SkillDecl;
import net.quamefen.snake.game.command.ReplicaCommand;
import net.quamefen.snake.game.model.mind.BotSnakeMind;
import net.quamefen.snake.game.service.AssertException;
import net.quamefen.snake.game.service.DebugService;
import net.quamefen.snake.game.service.FServiceCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GameRulesTest {

    /** A SharedGame with the game's own rules and nothing spawned. */
    static class Game extends SharedGame {
        Game() {
            // The constructor reads SharedConfig.i(), so the config must be assigned before any
            // Game is built.
            super(SharedConfig.i(), 0, s -> { }, 1);
        }

        @Override
        public void addReplicaCommand(ReplicaCommand command) {
            workCommand(command);
        }

        @Override
        public float getActualFoodGenerationRadius() {
            return foodGenerationRadius;
        }

        @Override
        public void spawnStuff(int npcPlayersCount, int realPlayersCount) {
        }

        @Override
        public SharedSnake getUserSnake(String user) {
            return null;
        }
    }

    private Game game;

    /**
     * Builds a one-point curve keyed at weight 0 that holds the given value.
     */
    private static TreeMap<Float, Float> flat(float value) {
        return new TreeMap<>(Collections.singletonMap(0f, value));
    }

    @Before
    public void config() {
        // Reassigned for every test, because configIsAssignedFromItsSignedForm clears the
        // assignment.
        SharedConfig.assign(new Signed<>(rules(), "sig"));
        game = new Game();
    }

    /** The rules of a small world, as the portal's config gives them. */
    public static SharedConfigMeta rules() {
        SharedConfigMeta c = new SharedConfigMeta();
        c.worldRadius = 1000;
        c.gridSectorSize = 100;
        c.maxFoodPerSector = 50;
        c.foodGenerationRadius = 900;
        c.tickLength = 100;
        c.dyingTime = 500;
        c.weightToScale = flat(1);
        c.weightToVision = flat(400);
        c.weightToRotationRadius = flat(20);
        c.weightToNormalSpeed = flat(0.1f);
        c.weightToTurboSpeed = flat(0.2f);
        c.weightToAcceleration = flat(1);
        c.weightToLength = flat(10);
        c.weightToFoodOnDeath = flat(10);
        c.scaleRadius = 10;
        c.maxScale = 1;
        c.segmentOffsetAsRadiusPercent = 0.5f;
        c.snailSkin = -1;
        c.minSnakeWeight = 5;
        c.foodPickRadiusBase = 5;
        c.foodPickRadiusMultiplier = 1;
        c.generatedFoodAmount = new float[]{1, 3};
        c.foodSizeRange = new float[]{1, 3};
        c.generatedFoodColors = new byte[]{0};
        c.weightToSkill = new TreeMap<>(Collections.singletonMap(0f, Skill.STOP));
        SkillDecl stop = new SkillDecl();
        stop.cooldown = 1000;
        c.skills = Collections.singletonMap(Skill.STOP, stop);
        c.deadShadowDuration = 2000;
        return c;
    }

    /**
     * Each snake starts with weight 20, as the eating test's 20 + 3 = 23 shows. It faces the given
     * direction in radians, and lives is its count of extra lives.
     */
    private SharedSnake snake(float x, float y, float direction, int lives) {
        int id = game.nextId();
        SharedSnake snake = new SharedSnake(game, new Snake(id, game.now(), "s" + id, new XY(x, y), 20, (byte) 1, direction, 0, 0),
                "u" + id, Collections.emptyMap(), Collections.emptyMap(), false, 0, lives);
        game.addSnake(snake);
        return snake;
    }

    @Test
    public void configIsAssignedFromItsSignedForm() {
        assertEquals("sig", SharedConfig.signed().signature);
        assertSame(SharedConfig.i(), SharedConfig.get());
        // Assigning null leaves no config assigned.
        SharedConfig.assign((Signed<SharedConfigMeta>) null);
        assertFalse(SharedConfig.isAssigned());
    }

    @Test
    public void eatingFoodAddsItsAmount() {
        SharedSnake snake = snake(0, 0, 0, 0);
        // Food of amount 3 lies 2 units from a snake at the origin, inside foodPickRadiusBase 5.
        // One tick eats it, so the weight becomes 20 + 3 = 23 and the last change is 3.
        SharedFood food = new SharedFood(game, (short) 2, (short) 0, (byte) 0, FoodSkinHelper.fromAmount(3, new float[]{1, 3}), 3, Long.MAX_VALUE);
        game.addFood(food);
        game.tick();
        assertEquals(23, snake.getWeight(), 0.001);
        assertTrue(food.isEaten());
        assertEquals(3, snake.getLastChangeWeightAmount(), 0.001);
    }

    @Test
    public void headOnAnotherBodyKillsOrCostsALife() {
        SharedSnake victim = snake(0, 0, 0, 0);
        // The attacker's head is placed on the victim's segment 6, facing PI/2, across the
        // victim's heading of 0. The attacker dies, and the kill is credited to the victim.
        XY body = victim.getEntity().getSegments().get(6).pos;
        SharedSnake attacker = snake(body.x, body.y, (float) Math.PI / 2, 0);
        game.tick();
        assertTrue(attacker.isDied());
        assertFalse(victim.isDied());
        assertEquals(1, victim.getKills());
        assertEquals(1, victim.makeWormKilledUpdate().totalKills);

        // With one extra life, the same crash makes a dead shadow instead of a death. Lives drop
        // to 0, and the snake is still alive after a further tick.
        SharedSnake withLife = snake(body.x, body.y, (float) Math.PI / 2, 1);
        game.tick();
        assertFalse(withLife.isDied());
        assertTrue(withLife.getEntity().isDeadShadow());
        assertEquals(0, withLife.makeExtraLivesUpdate().getExtraLives());
        game.tick();
        assertFalse(withLife.isDied());
    }

    @Test
    public void leavingTheWorldKills() {
        // The snake starts 5 units inside the 1000 edge, heading outward along +x.
        SharedSnake snake = snake(995, 0, 0, 0);
        game.tick();
        assertTrue(snake.isDied());

        // With two lives, leaving the world costs one and gives a dead shadow, so 1 life remains
        // and the snake is not dead.
        SharedSnake withLives = snake(995, 0, 0, 2);
        game.tick();
        assertTrue(withLives.getEntity().isDeadShadow());
        game.tick();
        assertFalse(withLives.isDied());
        assertEquals(1, withLives.makeExtraLivesUpdate().getExtraLives());
    }

    @Test
    public void botTurnsBackFromTheEdge() {
        // The bot starts 25 units from the edge, heading outward. The abs accepts a planned turn
        // back of either +PI or -PI.
        SharedSnake bot = snake(975, 0, 0, 0);
        new BotSnakeMind(game, bot.getId(), 1, false, 0).think(bot);
        assertEquals(Math.PI, Math.abs(bot.getEntity().getPlannedDirection()), 0.01);
    }

    @Test
    public void skillWaitsOutItsCooldown() {
        SharedSnake snake = snake(0, 0, 0, 0);
        // Skills come from weightToSkill, which grants only STOP, so TURBO is absent and returns
        // null.
        SharedSnakeSkill stop = snake.getSkill(Skill.STOP);
        assertNull(snake.getSkill(Skill.TURBO));
        stop.use();
        assertTrue(stop.isOnCooldown());
        // Advancing the clock by exactly the 1000 cooldown ends it.
        game.time += 1000;
        assertFalse(stop.isOnCooldown());
    }

    @Test
    public void registryRefusesUnknownServiceAndMethod() {
        // Every call on this proxy returns null, so a known call yields null.
        DebugService debug = (DebugService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DebugService.class}, (p, m, a) -> null);
        LocalServiceRegistry registry = new LocalServiceRegistry().register(DebugService.class, debug);
        assertNull(registry.call(new FServiceCall("DebugService", "refreshSkills", null)));
        // An unknown service name and an unknown method on a known service must each throw an
        // AssertException starting with "Unknown".
        for (FServiceCall call : new FServiceCall[]{new FServiceCall("Nope", "die", null), new FServiceCall("DebugService", "fly", null)}) {
            try {
                registry.call(call);
                fail();
            } catch (AssertException e) {
                assertTrue(e.getMessage().startsWith("Unknown"));
            }
        }
    }
}
