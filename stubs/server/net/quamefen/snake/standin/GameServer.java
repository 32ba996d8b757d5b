// Stand-in for the game server: the WebSocket endpoint that startPlay and revive name, playing the match in an Arena.
package net.quamefen.snake.standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quamefen.snake.client.mobile.LocalServiceRegistry;
import net.quamefen.snake.client.mobile.MobileGameSerializer;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.config.game.offers.ImproveType;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.game.command.ChangeSnakeDirCommand;
import net.quamefen.snake.game.command.ChangeSnakeSkillCommand;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.HelloMessage;
import net.quamefen.snake.game.command.PartyUpdate;
import net.quamefen.snake.game.command.StartUpdate;
import net.quamefen.snake.game.command.TickUpdate;
import net.quamefen.snake.game.model.Boost;
import net.quamefen.snake.game.model.FSnake;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.SharedSnakeSkill;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.XY;
import net.quamefen.snake.game.service.AssertException;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.GameService;

/**
 * A connection's first binary frame is the hello (4-byte protocol version, then a HelloMessage with
 * the ticket); it is answered with one byte, a ConnectionResult ordinal. A probe that sends no hello
 * gets nothing. After OK, frames are serialized FServiceCalls of GameService in, updates out. All
 * game work runs on the tick thread; socket threads only queue it.
 */
public class GameServer extends WebSocketServer {

    /** What the portal knows of a player when it lets them in. */
    public static class Entry {
        public String userId;
        public String nickname;
        public byte skin;
        public Map<ArtifactType, Integer> artifacts;
        public Map<ImproveType, Float> improves;
        public boolean weightIncreaseUnlocked;
        public boolean premiumActive;
        public int lives;
        public String partyId;
        public FoodSkin giftBooster;
        public long giftBoosterTtl;
        public boolean rewarded;
        public int reviveWeight;
        public int reviveBoostEssence;
        public int reviveCount;
        public long reviveTill;
    }

    /** A finished life, for leaveServer. */
    public static class Result {
        public String userId;
        public DeadUpdate dead;
        public int boosts;
    }

    private final SharedConfigMeta config;
    private final String signature;
    private final List<String> botNames;
    private final JavaSerializer serializer = MobileGameSerializer.get();
    private final Map<String, Entry> tickets = new ConcurrentHashMap<>();
    private final Map<String, Entry> reviveTickets = new ConcurrentHashMap<>();
    private final Map<String, Result> results = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<Runnable> inbox = new ConcurrentLinkedQueue<>();
    private final List<Player> players = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private Arena arena;
    private long nextRatingTime;

    public GameServer(PortalData data) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.config = data.config.value;
        this.signature = data.config.signature;
        this.botNames = new ArrayList<>(Arrays.asList(data.i18.value.get("BOT_NAMES").split(" ")));
        setReuseAddr(true);
    }

    /** Binds a free port and starts the match. */
    public void begin() throws InterruptedException {
        start();
        started.await();
        ticker.scheduleAtFixedRate(this::step, 0, config.tickLength, TimeUnit.MILLISECONDS);
    }

    public void end() throws InterruptedException {
        ticker.shutdownNow();
        stop();
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/game";
    }

    public String admit(Entry entry) {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, entry);
        return ticket;
    }

    /** A new ticket for the life a revive ticket names, or null when it is unknown or too late. */
    public String revive(String reviveTicket) {
        Entry entry = reviveTicket == null ? null : reviveTickets.remove(reviveTicket);
        return entry == null || entry.reviveTill < System.currentTimeMillis() ? null : admit(entry);
    }

    public Result takeResult(String registrationTicket) {
        return registrationTicket == null ? null : results.remove(registrationTicket);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        conn.close();
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        Player player = conn.getAttachment();
        if (player == null) {
            hello(conn, bytes);
        } else {
            FServiceCall call = (FServiceCall) serializer.deserialize(bytes);
            inbox.add(() -> player.registry.call(call));
        }
    }

    private void hello(WebSocket conn, byte[] bytes) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            if (in.readInt() != (int) serializer.getProtocolVersion()) {
                reject(conn, ConnectionResult.WRONG_PROTOCOL_VERSION);
                return;
            }
            Object hello = serializer.createInputStream(in).readObject();
            Entry entry = hello instanceof HelloMessage ? tickets.remove(((HelloMessage) hello).gameTicket) : null;
            if (entry == null) {
                reject(conn, ConnectionResult.NOT_AUTHORIZED);
                return;
            }
            Player player = new Player(conn, entry);
            conn.setAttachment(player);
            inbox.add(() -> players.add(player));
            conn.send(new byte[]{(byte) ConnectionResult.OK.ordinal()});
        } catch (IOException | RuntimeException e) {
            reject(conn, ConnectionResult.NOT_AUTHORIZED);
        }
    }

    private static void reject(WebSocket conn, ConnectionResult result) {
        conn.send(new byte[]{(byte) result.ordinal()});
        conn.close();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Player player = conn.getAttachment();
        if (player != null) {
            inbox.add(() -> {
                players.remove(player);
                if (player.snake != null) {
                    player.snake.delete();
                }
            });
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("stand-in game server: " + ex);
    }

    private void step() {
        try {
            if (arena == null) {
                SharedConfig.assign(config, signature);
                arena = new Arena(config, System.currentTimeMillis(), botNames, this::onRemoved);
            }
            for (Runnable r; (r = inbox.poll()) != null; ) {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    System.err.println("stand-in game server: " + e);
                }
            }
            arena.playTill(Math.max(arena.now(), System.currentTimeMillis()));
            arena.tick();
            broadcast();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void broadcast() {
        List<Integer> disappearedSnakes = new ArrayList<>(arena.disappearedSnakes);
        List<Integer> disappearedFood = new ArrayList<>(arena.disappearedFood);
        List<FSnake> appeared = new ArrayList<>();
        for (SharedSnake snake : arena.appearedSnakes) {
            appeared.add(Arena.dto(snake));
        }
        boolean changed = !appeared.isEmpty() || !arena.appearedFood.isEmpty() || !disappearedSnakes.isEmpty()
                || !disappearedFood.isEmpty() || !arena.commands.isEmpty();
        TickUpdate delta = new TickUpdate(arena.now(), appeared, new ArrayList<>(arena.appearedFood), disappearedSnakes, disappearedFood,
                new ArrayList<>(arena.commands));
        boolean rating = arena.now() >= nextRatingTime;
        if (rating) {
            nextRatingTime = arena.now() + config.ratingUpdateInterval;
            arena.recalculateRating();
        }
        for (Player player : new ArrayList<>(players)) {
            if (!player.entered) {
                // the world comes after the player's StartUpdate, whole, then tick by tick
                continue;
            }
            if (player.fullWorld) {
                player.fullWorld = false;
                player.send(new TickUpdate(arena.now(), arena.allSnakes(), arena.allFood(), Collections.emptyList(), Collections.emptyList(),
                        Collections.emptyList()));
            } else if (changed) {
                player.send(delta);
            }
            SharedSnake snake = player.snake;
            if (snake != null && !snake.isDied()) {
                player.sendIfAny(snake.makeSkillsUpdate());
                player.send(snake.makeExtraLivesUpdate());
                player.sendIfAny(snake.makeWormKilledUpdate());
                player.sendIfAny(snake.makeBoostEssenceUpdate());
                if (rating) {
                    Map<Integer, Integer> party = party(player);
                    player.send(arena.createRatingUpdate(player.entry.userId, arena.createRatingTop(), party));
                    if (player.entry.partyId != null) {
                        PartyUpdate update = new PartyUpdate();
                        update.party = party;
                        player.send(update);
                    }
                }
            }
        }
        arena.clearChanges();
    }

    /** The snakes of the player's party by their place in the rating. */
    private Map<Integer, Integer> party(Player player) {
        Map<Integer, Integer> party = new HashMap<>();
        for (Player other : players) {
            if (player.entry.partyId != null && player.entry.partyId.equals(other.entry.partyId) && other.snake != null) {
                party.put(other.snake.getRatingPosition(), other.snake.getId());
            }
        }
        return party;
    }

    private void onRemoved(SharedSnake snake) {
        if (!(snake.getUserSession() instanceof Player)) {
            return;
        }
        Player player = (Player) snake.getUserSession();
        Entry entry = player.entry;
        boolean partyGame = entry.partyId != null;
        int weight = (int) snake.getWeight();
        float essenceImprove = snake.getImproveValue(ImproveType.ESSENCE, 1);
        int essence = (int) (M.interpolateLinear(config.weightToEssence, (float) weight, false, false) * essenceImprove);
        DeadUpdate dead = new DeadUpdate(essence, weight, snake.getRatingPosition(), snake.getBoostEssence(), essenceImprove,
                partyGame, entry.premiumActive, false, snake.getKills(), entry.reviveCount);
        Result result = new Result();
        result.userId = entry.userId;
        result.dead = dead;
        result.boosts = snake.getEatBoosts();
        dead.registrationTicket = UUID.randomUUID().toString();
        results.put(dead.registrationTicket, result);
        if (!partyGame) {
            // this life is over, so its entry becomes the next one's
            entry.reviveWeight = weight;
            entry.reviveBoostEssence = snake.getBoostEssence();
            entry.reviveCount++;
            entry.reviveTill = System.currentTimeMillis() + config.rewardedVideoReviveTtl;
            dead.reviveTicket = UUID.randomUUID().toString();
            reviveTickets.put(dead.reviveTicket, entry);
        }
        player.snake = null;
        player.send(dead);
    }

    /** One connection after its hello, and the GameService its calls reach. */
    private class Player implements GameService {
        final WebSocket conn;
        final Entry entry;
        final LocalServiceRegistry registry = new LocalServiceRegistry();
        SharedSnake snake;
        boolean entered;
        boolean fullWorld;

        Player(WebSocket conn, Entry entry) {
            this.conn = conn;
            this.entry = entry;
            registry.register(GameService.class, this);
        }

        void send(Object message) {
            if (conn.isOpen()) {
                conn.send(serializer.serialize(message));
            }
        }

        void sendIfAny(Object message) {
            if (message != null) {
                send(message);
            }
        }

        @Override
        public void enter(String version) {
            if (snake != null) {
                throw new AssertException("player snake already exists");
            }
            if (!signature.equals(version)) {
                send(SharedConfig.signed());
            }
            boolean revive = entry.reviveWeight > 0;
            float bonus = entry.artifacts.containsKey(ArtifactType.START_WEIGHT) ? config.getArtifact(ArtifactType.START_WEIGHT, entry.artifacts.get(ArtifactType.START_WEIGHT)).value : 0;
            float weight = revive ? config.initialSnakeWeight : config.initialSnakeWeight * (1 + bonus);
            byte skin = config.validatePlayerSkin(entry.skin);
            Snake entity = new Snake(arena.nextId(), arena.now(), entry.nickname, arena.spawnPoint(0.5f), weight,
                    skin == -1 ? arena.getRnd().fromArray(config.randomSkins) : skin, arena.getRnd().from(0f, 6.28f),
                    artifact(ArtifactType.BINOCULAR), artifact(ArtifactType.LENGTH));
            long now = arena.now();
            if (revive) {
                float health = config.rewardedVideoReviveWeightMultiplier * entry.reviveWeight - config.initialSnakeWeight;
                if (health > 0) {
                    entity.addBoost(new Boost(FoodSkin.BOOSTER_HEALTH, health, now, now));
                }
            } else {
                if (entry.giftBooster != null && entry.giftBooster.booster) {
                    entity.addBoost(new Boost(entry.giftBooster, config.getBoosterValue(entry.giftBooster, true), now, now + entry.giftBoosterTtl));
                }
                if (entry.rewarded) {
                    for (Map.Entry<FoodSkin, Long> e : config.rewardedVideoBoosters.entrySet()) {
                        entity.addBoost(new Boost(e.getKey(), config.getBoosterValue(e.getKey(), true), now, now + e.getValue()));
                    }
                }
            }
            snake = new SharedSnake(arena, entity, entry.userId, entry.artifacts, entry.improves, entry.weightIncreaseUnlocked,
                    revive ? entry.reviveBoostEssence : 0, revive ? 0 : entry.lives);
            snake.setUserSession(this);
            send(new StartUpdate(now, snake.getId()));
            arena.addSnake(snake);
            arena.players.put(entry.userId, snake);
            arena.addToRating(snake);
            snake.dirtifySkills();
            fullWorld = true;
            entered = true;
            nextRatingTime = 0;
        }

        private float artifact(ArtifactType type) {
            Integer level = entry.artifacts.get(type);
            return level == null ? 0 : config.getArtifact(type, level).value;
        }

        @Override
        public void move(float dir, double ts) {
            if (Float.isNaN(dir) || Float.isInfinite(dir) || snake == null) {
                throw new AssertException("Wrong move: " + dir);
            }
            arena.addReplicaCommand(new ChangeSnakeDirCommand(snake.getId(), dir, new XY(snake.getEntity().getLastTickPosition()), ts));
        }

        @Override
        public void useSkill(Skill skill) {
            SharedSnakeSkill s = snake == null ? null : snake.getSkill(skill);
            if (s == null || s.isOnCooldown() || s.isActivated() || !snake.getEntity().canUseSkill(skill)) {
                throw new AssertException("Can not use: " + skill);
            }
            s.use();
            arena.addReplicaCommand(new ChangeSnakeSkillCommand(snake.getId(), skill, true));
        }

        @Override
        public void stopUseSkill(Skill skill) {
            SharedSnakeSkill s = snake == null ? null : snake.getSkill(skill);
            if (s == null || !skill.canStop() || !s.isActivated()) {
                throw new AssertException("Can not stop: " + skill);
            }
            s.stopUse();
            arena.addReplicaCommand(new ChangeSnakeSkillCommand(snake.getId(), skill, false));
        }
    }
}
