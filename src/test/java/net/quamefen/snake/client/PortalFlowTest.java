/*
 * Drives the client's portal flows against a local HTTP server: each request body is deserialized
 * as an FServiceCall, its method name is added to calls, and the answer from the current portal
 * function is serialized back. The app writes sign-in and game start to done as strings instead of
 * acting on them, and the tests wait with HeadlessGdx.await until done holds what they expect.
 * Each test swaps portal between steps; reset clears calls and done and brings back the online
 * flag and the invalidated-session timestamp before every test. The cases are reenter with and
 * without a session, reenter offline from the cached config and profile, and picking a region and
 * then a server by timing websocket probes.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.quamefen.snake.client.mobile.LocalFileStorage;
import net.quamefen.snake.client.mobile.LocalGameControllerTest;
import net.quamefen.snake.client.mobile.MobileGameSerializer;
import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.command.FEnterPortal;
import net.quamefen.snake.game.command.FEnterPortalSession;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The client's portal calls as Services makes them: HTTP POSTs of serialized FServiceCalls to
 * /service/serve, answered here by a portal that the test sets up.
 */
public class PortalFlowTest {
    private static HttpServer server;
    /**
     * Added to on the server's handler thread and cleared on the application thread, so both do it
     * under this list's lock.
     */
    private static final List<String> calls = new ArrayList<>();
    /**
     * volatile because tests assign it on the test thread while the handler reads it on the
     * server's thread.
     */
    private static volatile Function<FServiceCall, Object> portal;
    private static TestPlatform platform;
    /**
     * Holds entries such as "login", "start u1 7", a chosen server name or an error cause; it is
     * written and read on the application thread.
     */
    private static final List<String> done = new ArrayList<>();

    /** The application, with sign-in recorded instead of shown. */
    private static final LocalGameControllerTest.App app = new LocalGameControllerTest.App() {
        @Override
        public void loginOrRegister(Consumer<FEnterPortalSession> onSuccess, net.quamefen.snake.common.util.Function<FServiceError, Boolean> onError) {
            // Neither callback is called, so the flow stops at sign-in.
            done.add("login");
        }

        @Override
        public void start(FUserProfile profile, net.quamefen.snake.game.command.FEnterGame reconnect, long time) {
            // Records the profile's user and the time, e.g. "start u1 7" for user u1 and a session
            // with timestamp 7.
            done.add("start " + profile.userId + " " + time);
        }
    };

    @BeforeClass
    public static void portalAndDevice() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/serve", exchange -> {
            FServiceCall call = (FServiceCall) MobileGameSerializer.get().deserialize(exchange.getRequestBody().readAllBytes());
            synchronized (calls) {
                calls.add(call.method);
            }
            // Whatever the portal returns is serialized and sent, null included, for methods the
            // test does not handle.
            byte[] answer = MobileGameSerializer.get().serialize(portal.apply(call));
            // Always status 200, with the exact body length.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        HeadlessGdx.start();
        // The base URL of the local server; the class comment gives the /service/serve path that
        // calls are posted to.
        platform = new TestPlatform(HeadlessGdx.dir, "http://127.0.0.1:" + server.getAddress().getPort());
        HeadlessGdx.run(() -> {
            Platform.init(platform);
            GameApplication.INSTANCE = app;
            // A fresh, empty root; the offline test later waits for the error dialog to appear as
            // a child of it.
            UI.root = Box.box();
            // The loading animation's spinner, without the UI atlas.
            UIAssets.ppiDependentAssets = new UIAssets.PpiDependentAssets() {
                public ImageAsset getStarImage() { return null; }
                public ImageAsset getMoneyIcon() { return null; }
                public ImageAsset getBoostIcon(FoodSkin foodSkin) { return null; }
                public ImageAsset getPreLoaderImage() {
                    return new ImageAsset("ui", "preloader") {
                        @Override
                        public Image createImage() {
                            return new Image();
                        }
                    };
                }
            };
        });
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Before
    public void reset() throws Exception {
        // Runs on the application thread, where the app reads and writes done and the settings.
        HeadlessGdx.run(() -> {
            synchronized (calls) {
                calls.clear();
            }
            done.clear();
            // Each test starts online, with no session marked as logged out.
            platform.online = true;
            MobileSettings.INSTANCE.invalidatedSessionTimestamp = 0;
        });
    }

    private static FEnterPortal enter(FEnterPortalSession session) {
        FEnterPortal enter = new FEnterPortal();
        enter.session = session;
        return enter;
    }

    private static FEnterPortalSession session(long timestamp) {
        // The timestamp set here is the time that start later records, e.g. session(7) gives
        // "start u1 7".
        FEnterPortalSession s = new FEnterPortalSession(timestamp);
        s.userProfile = LocalGameControllerTest.profile();
        return s;
    }

    private static void reenter() throws Exception {
        HeadlessGdx.run(app::reenter);
    }

    @Test
    public void reenterWithSessionNoSessionOrInvalidated() throws Exception {
        // Step one: enterMobile answers session 7, so the game is expected to start with time 7.
        portal = call -> call.method.equals("enterMobile") ? enter(session(7)) : null;
        reenter();
        HeadlessGdx.await(() -> done.contains("start u1 7"));

        // Step two: an enter without a session is expected to send the app to sign-in.
        portal = call -> call.method.equals("enterMobile") ? enter(null) : null;
        reenter();
        HeadlessGdx.await(() -> done.contains("login"));
        // Sign-in is the platform's; here it never answers, so the enter stays open until reset.
        GameApplicationState.reenterInProgress = false;

        // A session the device logged out of: logout, then a fresh enter.
        MobileSettings.INSTANCE.invalidatedSessionTimestamp = 9;
        // Trace: enterMobile first answers session 9, which equals the invalidated timestamp, so
        // logout is expected; logout answers session 10, and the next enterMobile, now seeing
        // logout in calls, answers session 10, which starts the game.
        portal = call -> call.method.equals("logout") ? session(10)
                : call.method.equals("enterMobile") ? enter(session(calls.contains("logout") ? 10 : 9)) : null;
        reenter();
        HeadlessGdx.await(() -> done.contains("start u1 10"));
        // Drops every other method called along the way, leaving only the order of enter and
        // logout calls across all three steps.
        calls.retainAll(java.util.Arrays.asList("enterMobile", "logout"));
        assertEquals("[enterMobile, enterMobile, enterMobile, logout, enterMobile]", calls.toString());
    }

    @Test
    public void reenterOfflineGoesOnFromTheCache() throws Exception {
        HeadlessGdx.run(() -> {
            LocalGameControllerTest.assignConfig();
            // Saved under a placeholder signature after complete fills every empty field, so the
            // whole config can be written.
            LocalFileStorage.saveConfig(new Signed<>(complete(SharedConfig.i()), "sig"));
            FUserProfile cached = LocalGameControllerTest.profile();
            // A distinct user id, so the expected "start cached 0" proves the profile came from
            // the cache.
            cached.userId = "cached";
            LocalFileStorage.saveUserProfile(cached);
            platform.online = false;
        });
        reenter();
        // Offline, the game is expected to start from the cache with time 0 and without a single
        // HTTP call.
        HeadlessGdx.await(() -> done.contains("start cached 0"));
        assertTrue(calls.isEmpty());

        // Without a cache the error is shown, to close the app, and nothing starts.
        HeadlessGdx.run(() -> {
            // The saved config stays, but without a profile there is no cache to start from.
            LocalFileStorage.deleteUserProfile();
            Locator.viewScreen = Box.box();
            BitmapFont font = new BitmapFont();
            // A minimal skin with default label, window and text button styles, so the error
            // dialog can be built without the real UI assets.
            Style.SKIN = new Skin();
            Style.SKIN.add("default", new Label.LabelStyle(font, Color.WHITE));
            Style.SKIN.add("default", new Window.WindowStyle(font, Color.WHITE, null));
            Style.SKIN.add("default", new TextButton.TextButtonStyle(null, null, null, font));
            done.clear();
        });
        reenter();
        // The dialog appearing under UI.root is the sign the error was shown; done staying empty
        // means neither login nor start happened.
        HeadlessGdx.await(() -> UI.root.hasChildren());
        assertTrue(done.isEmpty());
    }

    /** Fills every field left null (as a whole config from the portal has them), so it can be saved. */
    static <T> T complete(T value) {
        try {
            // Walks the class and each superclass up to Object, so inherited fields are filled as
            // well.
            for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    Class<?> t = f.getType();
                    f.setAccessible(true);
                    // Skipped: statics, primitives (they already hold defaults), fields already
                    // set, interfaces other than Map or Collection, and abstract classes; arrays
                    // count as abstract to reflection, hence the isArray exception.
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || t.isPrimitive() || f.get(value) != null
                            || t.isInterface() && !Map.class.isAssignableFrom(t) && !java.util.Collection.class.isAssignableFrom(t)
                            || java.lang.reflect.Modifier.isAbstract(t.getModifiers()) && !t.isInterface() && !t.isArray()) {
                        continue;
                    }
                    // Fills by type: an empty array, "", FALSE, zero through valueOf("0")
                    // (Integer.valueOf("0") gives 0), the first enum constant, an empty TreeMap,
                    // HashMap, HashSet or ArrayList, and otherwise a new instance from the
                    // no-argument constructor, completed in turn.
                    f.set(value, t.isArray() ? java.lang.reflect.Array.newInstance(t.getComponentType(), 0)
                            : t == String.class ? ""
                            : t == Boolean.class ? Boolean.FALSE
                            : Number.class.isAssignableFrom(t) ? t.getMethod("valueOf", String.class).invoke(null, "0")
                            : t.isEnum() ? t.getEnumConstants()[0]
                            : java.util.SortedMap.class.isAssignableFrom(t) ? new java.util.TreeMap<>()
                            : Map.class.isAssignableFrom(t) ? new java.util.HashMap<>()
                            : java.util.Set.class.isAssignableFrom(t) ? new java.util.HashSet<>()
                            : java.util.Collection.class.isAssignableFrom(t) ? new ArrayList<>()
                            : complete(t.getDeclaredConstructor().newInstance()));
                }
            }
            return value;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so callers inside lambdas need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    /** Probes that open after the given delay, or fail at once for a negative one. */
    private static GameWebSocket probe(Map<String, Integer> delays, String url) {
        return new GameWebSocket() {
            public void connect(Object hello, Runnable onConnect, Consumer<ConnectionResult> onResult, Consumer<Object> onPing, Runnable onDisconnect) {
                // Each URL must have an entry in delays, or unboxing the missing value throws.
                int delay = delays.get(url);
                // Each connect waits on its own thread, so the probes race in real time; the
                // outcome is then posted back to the application thread.
                new Thread(() -> {
                    try {
                        Thread.sleep(Math.max(0, delay));
                    } catch (InterruptedException e) {
                        // If interrupted, neither callback is called.
                        return;
                    }
                    // A negative delay reports NETWORK_ERROR without waiting; any other delay ends
                    // in onConnect.
                    Gdx.app.postRunnable(delay < 0 ? () -> onResult.accept(ConnectionResult.NETWORK_ERROR) : onConnect);
                }).start();
            }
            public void send(FServiceCall call) {
            }
            public void close() {
            }
        };
    }

    @Test
    public void fastestRegionThenServerIsChosen() throws Exception {
        // Trace: regions eu (400 ms) and us (10 ms), so us wins; its servers are s1-us (10 ms) and
        // s2 (400 ms), so s1-us is expected.
        Map<String, Integer> delays = new LinkedHashMap<>();
        delays.put("ws://eu", 400);
        delays.put("ws://us", 10);
        delays.put("ws://s1", 10);
        delays.put("ws://s2", 400);
        delays.put("ws://x", -1);
        platform.sockets = url -> probe(delays, url);
        portal = call -> {
            // Calls that are not lookups get null.
            if (!call.method.startsWith("get")) {
                return null;
            }
            Map<String, String> endpoints = new LinkedHashMap<>();
            if (call.method.equals("getRegions")) {
                endpoints.put("eu", "ws://eu");
                endpoints.put("us", "ws://us");
            } else {
                // The server name carries the first call argument, so the expected "s1-us" also
                // shows that the server lookup was made for region us.
                endpoints.put("s1-" + call.args[0], "ws://s1");
                endpoints.put("s2", "ws://s2");
            }
            return endpoints;
        };
        HeadlessGdx.run(() -> {
            // Called before every choice, so each run starts from the same region state.
            ServerChooser.resetRegion();
            ServerChooser.chooseServer(false, server -> done.add(server), e -> true);
        });
        HeadlessGdx.await(() -> !done.isEmpty());
        assertEquals("[s1-us]", done.toString());

        // Every probe failing is an error the caller hears of, and so is a portal that names no
        // server at all.
        for (Map<String, String> servers : java.util.Arrays.asList(java.util.Collections.singletonMap("x", "ws://x"), java.util.Collections.<String, String>emptyMap())) {
            // The same map answers both the region lookup and the server lookup.
            portal = call -> call.method.startsWith("get") ? servers : null;
            HeadlessGdx.run(() -> {
                done.clear();
                ServerChooser.resetRegion();
                // The error's cause is recorded; an enum constant prints as its name, which is
                // what the assertion compares.
                ServerChooser.chooseServer(false, server -> done.add(server), e -> done.add(e.cause));
            });
            HeadlessGdx.await(() -> !done.isEmpty());
            assertEquals("[CAN_NOT_CHOOSE_SERVER]", done.toString());
        }
    }
}
