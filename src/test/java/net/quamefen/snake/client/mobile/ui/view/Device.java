/*
 * Test helper for the screen tests. start writes a users file with one device account and starts
 * the server process on it. It then points a TestPlatform subclass at that server and, on the GL
 * thread, enters the portal, signs in and builds a 1920x1080 stage with the mobile view factory
 * and the main view. The server, purchases and done fields are static and shared by every test, so
 * callers clear done themselves. The finders walk the visible stage recursively to match actors by
 * label text or image asset, and tap calls their click listeners directly.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.StandInProcess;
import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.HeadlessGdx;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.TestPlatform;
import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.client.ads.ModalAd;
import net.quamefen.snake.client.mobile.LocalGameControllerTest;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.payment.PaymentSystemCallback;
import net.quamefen.snake.client.payment.PaymentSystemManager;
import net.quamefen.snake.client.payment.PaymentType;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.view.assets.SceneAssets;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FEnterPortal;
import net.quamefen.snake.game.command.FEnterPortalSession;

/**
 * Test helper: the game's screens on a test device (headless libGDX, the mobile screen factory, a
 * 1920x1080 stage), signed in at the server stand-in with the account the test gives, and ways to
 * find and press what a player sees.
 */
final class Device {
    /**
     * Set by start; stop needs start to have run.
     */
    static StandInProcess server;
    /**
     * Product ids in the order purchases began; nothing here clears the list.
     */
    static final List<String> purchases = new ArrayList<>();
    /** What the application was asked to do beyond the screens. */
    static final List<String> done = new ArrayList<>();

    private Device() {
    }

    /** The application, with leaving a match and switching the sign-in recorded. */
    static class App extends LocalGameControllerTest.App {
        /**
         * Records, for example, "left, revived false"; a null Boolean gives "left, revived null".
         */
        @Override
        public void leaveGame(DeadUpdate dead, GameView gameView, Boolean revived) {
            done.add("left, revived " + revived);
        }

        /**
         * Returns true so the settings offer the account switch.
         */
        @Override
        public boolean canSwitchBetweenDeviceAndGoogle() {
            return true;
        }

        @Override
        public void switchToGoogleAuth() {
            done.add("google");
        }

        @Override
        public void switchToDeviceAuth() {
            done.add("device");
        }
    }

    /** The platform of the device: purchases are recorded where the store would open. */
    static class Phone extends TestPlatform {
        /**
         * Takes the storage directory and the portal's address.
         */
        Phone(String dir, String url) {
            super(dir, url);
        }

        @Override
        public PaymentSystemManager getPaymentSystemManager() {
            // A new manager on each call, all adding to the static purchases list. Initialising
            // and disposing do nothing, and a purchase's callback never runs.
            return new PaymentSystemManager() {
                public void initPaymentSystem(PaymentSystemCallback callback) { }
                public void dispose() { }
                public void beginPurchase(String productId, PaymentType type, Runnable callback) {
                    purchases.add(productId);
                }
            };
        }

        @Override
        public String getClientBuild() {
            return "1";
        }

        @Override
        public void openMobileMarket() {
            // Opening the market or a page only logs a line, which the tests search.
            log("market");
        }

        @Override
        public void openBrowserPage(String url) {
            log("browser " + url);
        }

        @Override
        public boolean userCanDeleteAccount() {
            return true;
        }

        /** A video that is always there, and rewards whoever watches it. */
        @Override
        public ModalAd createRewardedModalAd(AdSource source) {
            // Loading always succeeds at once, and showing always rewards first and then finishes
            // with true.
            return new ModalAd(source) {
                public void doLoad(Runnable onLoaded, Runnable onNoAds, net.quamefen.snake.common.util.Consumer<Map<String, String>> onFailedToLoad) {
                    onLoaded.run();
                }

                public void show(AdCallback callback) {
                    callback.onRewarded();
                    callback.onFinished(true);
                }
            };
        }
    }

    /**
     * Starts the stand-in with one device account (the profile's fields as its users file keeps
     * them), signs in as it and shows an empty screen as the bottom of the history.
     */
    static Phone start(Map<String, Object> profile) throws Exception {
        // HeadlessGdx.dir is used below, so the headless start comes first.
        HeadlessGdx.start();
        File users = new File(HeadlessGdx.dir, "users.json");
        // userId "1" and role USER replace whatever the caller set. putIfAbsent keeps the caller's
        // collections and fills the rest with empty ones.
        profile.put("userId", "1");
        profile.put("role", "USER");
        for (String map : new String[]{"artifacts", "tempArtifacts", "improves", "quests"}) {
            profile.putIfAbsent(map, new java.util.HashMap<>());
        }
        for (String list : new String[]{"offersPurchased", "skinPacksPurchased", "abTestBuckets"}) {
            profile.putIfAbsent(list, new ArrayList<>());
        }
        Map<String, Object> account = new java.util.HashMap<>();
        account.put("profile", profile);
        account.put("device", true);
        // The file holds lastId 1 and one account under "1", with the profile and device set to
        // true; writeString replaces any earlier file.
        Files.writeString(users.toPath(), new Gson().toJson(Map.of("lastId", 1, "accounts", Map.of("1", account))), StandardCharsets.UTF_8);
        server = new StandInProcess(users, new File(HeadlessGdx.dir));
        Phone phone = new Phone(HeadlessGdx.dir, server.portalUrl);
        Platform.init(phone);
        // Results or errors in arrival order: index 0 answers the portal entry, index 1 the
        // sign-in, and each await waits for that count.
        List<Object> got = new ArrayList<>();
        HeadlessGdx.run(() -> {
            // The recording App is installed before any portal call.
            GameApplication.INSTANCE = new App();
            // handle stores whichever of result and error is non-null; if it is an error, the cast
            // below fails the start.
            Services.portal.enterMobile(null, null, null).handle((r, e) -> got.add(r != null ? r : e));
        });
        HeadlessGdx.await(() -> got.size() == 1);
        HeadlessGdx.run(() -> {
            FEnterPortal enter = (FEnterPortal) got.get(0);
            // The shared config and text are needed by the sign-in and the screens, so they are
            // assigned first.
            SharedConfig.assign(enter.sharedConfig);
            I18.init(enter.i18.value);
            Services.portal.loginOrRegisterAndroidDevice(null, "device", null).handle((r, e) -> got.add(r != null ? r : e));
        });
        HeadlessGdx.await(() -> got.size() == 2);
        HeadlessGdx.run(() -> {
            // The profile is stored before the styles, assets and views are built.
            ClientAuth.update(((FEnterPortalSession) got.get(1)).userProfile);
            StyleMobile.init();
            SceneAssets.init();
            // StretchViewport keeps the stage at 1920x1080 whatever the headless window is, and
            // the batch draws nothing.
            Stage stage = new Stage(new StretchViewport(1920, 1080), batch());
            // UI.root is added after viewScreen, so it is drawn above it; both fill the stage.
            UI.root = Box.box().fillParent();
            Locator.viewScreen = Box.box().fillParent();
            stage.addActor(Locator.viewScreen);
            stage.addActor(UI.root);
            Locator.viewFactory = new MobileViewScreenFactory();
            // The main view is the bottom of the history.
            Locator.openMain();
        });
        return phone;
    }

    static void stop() {
        server.stop();
    }

    /** A batch that draws nothing. */
    private static com.badlogic.gdx.graphics.g2d.Batch batch() {
        // Color getters get a fresh white copy and Matrix4 getters an identity matrix. int,
        // boolean and float returns get 0, false or 0f, because a null there cannot be unboxed;
        // every other method gets null.
        return (com.badlogic.gdx.graphics.g2d.Batch) java.lang.reflect.Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[]{com.badlogic.gdx.graphics.g2d.Batch.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == Color.class ? new Color(Color.WHITE) : type == Matrix4.class ? new Matrix4()
                            : type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
                });
    }

    /** Lays the screens out and runs a frame, as the game's render does. */
    static void frame() {
        // Acts for 0.02 s, one frame at 50 fps, then draws.
        Locator.viewScreen.getStage().act(0.02f);
        Locator.viewScreen.getStage().draw();
    }

    /** Presses the actor as a tap would: its click listeners (a button's own fires its change). */
    static void tap(Actor actor) {
        // toArray works on a copy, so a click that changes the listeners does not disturb the
        // loop. Only ClickListeners are called, with the actor set as the listener actor and the
        // point at 0, 0.
        for (EventListener listener : actor.getListeners().toArray(EventListener.class)) {
            if (listener instanceof ClickListener) {
                InputEvent event = new InputEvent();
                event.setListenerActor(actor);
                ((ClickListener) listener).clicked(event, 0, 0);
            }
        }
    }

    /** Every visible actor of the type on screen (screens and alerts). */
    static <T extends Actor> List<T> all(Class<T> type) {
        // Depth first from the stage root, parent before children in child order, so actors drawn
        // later come later in the list.
        List<T> found = new ArrayList<>();
        collect(Locator.viewScreen.getStage().getRoot(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        // A hidden actor hides its whole subtree.
        if (!actor.isVisible()) {
            return;
        }
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    /** What a tap on the text hits, the topmost one: a text button, or what listens beside a label. */
    static Actor button(String text) {
        // The last match is taken as the topmost, following the order from all; an AssertionError
        // is thrown when nothing matches.
        List<Actor> found = buttons(text);
        if (found.isEmpty()) {
            throw new AssertionError("nothing on screen shows " + text);
        }
        return found.get(found.size() - 1);
    }

    static List<Actor> buttons(String text) {
        List<Actor> found = new ArrayList<>();
        for (Label label : all(Label.class)) {
            // Needs the whole text to match, unlike shows, which accepts a part.
            if (label.getText().toString().equals(text)) {
                found.add(listening(label));
            }
        }
        return found;
    }

    private static Actor listening(Actor label) {
        // Walks up from the label. It returns the first actor that is a Button or has listeners,
        // else that actor's parent if the parent listens, else a visible Button among the parent's
        // children. Otherwise it goes on with the parent.
        for (Actor a = label; a != null; a = a.getParent()) {
            if (a instanceof Button || a.getListeners().size > 0) {
                return a;
            }
            if (a.getParent().getListeners().size > 0) {
                return a.getParent();
            }
            for (Actor sibling : a.getParent().getChildren()) {
                if (sibling instanceof Button && sibling.isVisible()) {
                    return sibling;
                }
            }
        }
        throw new AssertionError("nothing listens at " + label);
    }

    /** The image button drawn with the asset. */
    static Button button(ImageAsset asset) {
        // buttons throws when nothing matches, so get(0) always has an element.
        return buttons(asset).get(0);
    }

    static List<Button> buttons(ImageAsset asset) {
        List<Button> found = new ArrayList<>();
        for (Button b : all(Button.class)) {
            // Matches by identity: the up drawable must be the very object the asset returns.
            if (b.getStyle().up == asset.getDrawable()) {
                found.add(b);
            }
        }
        if (found.isEmpty()) {
            throw new AssertionError("no button on screen is drawn with " + asset.name);
        }
        return found;
    }

    /** The actor that a listener of the type listens to. */
    static Actor withListener(Class<? extends EventListener> type) {
        // Returns the first actor, in stage order, holding a listener of the type.
        for (Actor a : all(Actor.class)) {
            for (EventListener l : a.getListeners()) {
                if (type.isInstance(l)) {
                    return a;
                }
            }
        }
        throw new AssertionError("nothing on screen has a " + type.getSimpleName());
    }

    static boolean shows(ImageAsset asset) {
        for (Image image : all(Image.class)) {
            // Compares the drawables by identity, as button does.
            if (image.getDrawable() == asset.getDrawable()) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(String text) {
        for (Label label : all(Label.class)) {
            // A part of the text is enough, so text inside a longer label counts.
            if (label.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
