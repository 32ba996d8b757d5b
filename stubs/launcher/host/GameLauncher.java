// Part of the host stand-in: the game's start. It brings up the server stand-in, creates AndroidGameActivity as Android
// would (through Robolectric), drives its GL surface, and plays the user's part from plain commands on standard input.
package host;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.android.AndroidGameActivity;
import net.quamefen.snake.client.mobile.MobileApplicationPlatform;
import net.quamefen.snake.client.mobile.ui.view.MainPartyForm;
import net.quamefen.snake.client.mobile.ui.view.MainViewMobile;
import net.quamefen.snake.client.ui.common.Window;
import net.quamefen.snake.client.ui.game.GameHud;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.game.model.Snake;

import static org.robolectric.Shadows.shadowOf;

/**
 * Commands, one a line: {@code tap X Y} (window pixels, from the top left), {@code back}, {@code type TEXT}
 * (the rest of the line, typed into the focused text field), {@code wait S},
 * {@code screenshot FILE}, {@code quit}. After each it prints the screen Locator shows and the window open
 * over it, if any. Intent extras for the start: the system property {@code game.extras}, {@code NAME=VALUE,NAME=VALUE}.
 */
@RunWith(GlRunner.class)
@Config(qualifiers = GameLauncher.QUALIFIERS)
public class GameLauncher {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    /** The device: a landscape screen of WIDTH x HEIGHT pixels, as the GL surface is. */
    public static final String QUALIFIERS = "w" + WIDTH + "dp-h" + HEIGHT + "dp-land-mdpi";

    private ActivityController<AndroidGameActivity> controller;
    private GlSurface surface;
    private StandInProcess server;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(GameLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        start(intent(), new File("target/launcher-users.json"));
        System.out.println("started: " + screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] command = line.trim().split("\\s+");
            if (command[0].isEmpty()) {
                continue;
            }
            if (command[0].equals("quit")) {
                break;
            }
            switch (command[0]) {
                case "tap":
                    tap(Float.parseFloat(command[1]), Float.parseFloat(command[2]));
                    break;
                case "back":
                    controller.get().onBackPressed();
                    break;
                case "type":
                    type(line.trim().substring(command[0].length()).trim());
                    break;
                case "wait":
                    idle((long) (Double.parseDouble(command[1]) * 1000));
                    break;
                case "screenshot":
                    surface.screenshot(new File(command[1]));
                    break;
                default:
                    System.out.println("commands: tap X Y, back, type TEXT, wait S, screenshot FILE, quit");
                    continue;
            }
            idle(100);
            System.out.println(line.trim() + ": " + screen());
        }
        stop();
    }

    private static Intent intent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (String extra : System.getProperty("game.extras", "").split(",")) {
            String[] nameValue = extra.split("=", 2);
            if (nameValue.length == 2) {
                intent.putExtra(nameValue[0].trim(), nameValue[1].trim());
            }
        }
        return intent;
    }

    /** A game started (with a server stand-in of its own, a new account) that has come to its main menu. */
    public static GameLauncher mainMenu(Intent intent) throws Exception {
        GameLauncher game = new GameLauncher();
        File users = new File(Files.createTempDirectory("standin").toFile(), "users.json");
        users.getParentFile().deleteOnExit();
        users.deleteOnExit();
        game.start(intent, users);
        game.await("main menu", () -> Locator.getLast() instanceof MainViewMobile, 30000);
        return game;
    }

    /**
     * Creates the activity as Android starts it, with the server stand-in (its accounts in usersFile; none when
     * null) where the app's platform looks for its portal, and brings the GL surface up until libGDX has created
     * the game.
     */
    public void start(Intent intent, File usersFile) throws Exception {
        controller = Robolectric.buildActivity(AndroidGameActivity.class, intent).setup();
        server = usersFile == null ? null : new StandInProcess(usersFile, new File(MobileApplicationPlatform.get().getAppExternalFilesDir()));
        surface = new GlSurface((AndroidGraphics) controller.get().getGraphics(), WIDTH, HEIGHT);
        surface.start();
        while (GameApplication.INSTANCE == null || GameApplication.INSTANCE.getUiStage() == null) {
            idle(50);
        }
    }

    /** Pauses, stops and destroys the activity while frames keep coming, then stops the surface and the server. */
    public void stop() throws InterruptedException {
        controller.pause().stop().destroy();
        surface.stop();
        if (server != null) {
            server.stop();
        }
    }

    /** An intent for the running activity, as Android hands it on: paused, given the intent, resumed. */
    public void newIntent(Intent intent) {
        controller.pause().newIntent(intent).resume();
    }

    /** Lets time pass: the main looper's tasks run and the GL thread draws. */
    public void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (surface != null && surface.failure() != null) {
                throw new IllegalStateException(surface.failure());
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up at the window's pixel, given to the game's view on the main thread. */
    public void tap(float x, float y) throws InterruptedException {
        View view = controller.get().getLayout().getChildAt(0);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(50);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The characters as Android's keyboard hands them on: a key event that carries them, given to the game's view on the main thread. */
    public void type(String text) {
        controller.get().getLayout().getChildAt(0).dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
    }

    /** Reads the game's state on the GL thread, where the game keeps it. */
    public <T> T onGl(Supplier<T> read) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        surface.onGlThread(() -> value.set(read.get()));
        return value.get();
    }

    /** Lets time pass until the condition, read on the GL thread, holds. */
    public void await(String what, Supplier<Boolean> condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!onGl(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " within " + timeoutMillis + " ms; the screen: " + screen());
            }
            idle(100);
        }
    }

    /** Taps the middle of the UI's label that shows this text. */
    public void tapText(String text) throws InterruptedException {
        tap("\"" + text + "\"", actor -> actor instanceof Label && ((Label) actor).getText().toString().equals(text));
    }

    /** Taps the middle of the first UI actor that matches, waiting up to ten seconds for it to show. */
    public void tap(String what, Predicate<Actor> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Vector2 point;
        while ((point = onGl(() -> {
            Stage stage = GameApplication.INSTANCE.getUiStage();
            Actor actor = find(stage.getRoot(), match);
            return actor == null ? null : stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        })) == null && System.currentTimeMillis() < end) {
            idle(100);
        }
        if (point == null) {
            throw new AssertionError("no " + what + " on the screen: " + screen());
        }
        tap(point.x, point.y);
    }

    /** The first actor under this one that matches, or null. */
    public static Actor find(Actor actor, Predicate<Actor> match) {
        if (actor.isVisible() && match.test(actor)) {
            return actor;
        }
        if (actor instanceof Group && actor.isVisible()) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap that steers the player's snake: off the window's middle, where the camera keeps its head, in this direction. */
    public void steer(float direction) throws InterruptedException {
        tap(WIDTH / 2f + MathUtils.cos(direction) * 200, HEIGHT / 2f - MathUtils.sin(direction) * 200);
    }

    /** The party form's code field on the UI stage, or null while the form is not shown. */
    public static TextField partyField() {
        return (TextField) find(GameApplication.INSTANCE.getUiStage().getRoot(),
                actor -> actor instanceof TextField && actor.hasParent() && actor.getParent().getParent() instanceof MainPartyForm);
    }

    /** The player's snake in the match on the screen, or null. */
    public static Snake playerSnake() {
        GameView gameView = GameApplication.INSTANCE.gameView;
        return gameView == null ? null : gameView.getPlayerSnake();
    }

    /** Steers the player's snake out to the world's edge, tap after tap, until the match's screen has gone. */
    public void playToTheEnd(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (onGl(() -> Locator.getLast() instanceof GameHud)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the match did not end within " + timeoutMillis + " ms");
            }
            Float outwards = onGl(() -> playerSnake() == null ? null : MathUtils.atan2(playerSnake().getY(), playerSnake().getX()));
            if (outwards != null) {
                steer(outwards);
            }
            idle(1000);
        }
    }

    /** The screen Locator shows, and the window over it if one is open, read on the GL thread. */
    public String screen() throws InterruptedException {
        return onGl(() -> {
            Object last = Locator.getLast();
            String text = last == null ? "none" : last.getClass().getSimpleName();
            for (Actor actor : GameApplication.INSTANCE.getUiStage().getActors()) {
                text += window(actor);
            }
            return text;
        });
    }

    private static String window(Actor actor) {
        if (actor instanceof Window && actor.isVisible()) {
            return " + " + actor.getClass().getSimpleName();
        }
        String text = "";
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                text += window(child);
            }
        }
        return text;
    }

    public StandInProcess server() {
        return server;
    }

    public AndroidGameActivity activity() {
        return controller.get();
    }
}
