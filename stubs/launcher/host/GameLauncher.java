// Part of the host stand-in: the game's start. It brings up the server stand-in, creates AndroidGameActivity as Android
// would (through Robolectric), drives its GL surface, and plays the user's part from plain commands on standard input.
package host;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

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
import net.quamefen.snake.client.ui.common.Window;

import static org.robolectric.Shadows.shadowOf;

/**
 * Commands, one a line: {@code tap X Y} (window pixels, from the top left), {@code back}, {@code wait S},
 * {@code screenshot FILE}, {@code quit}. After each it prints the screen Locator shows and the window open
 * over it, if any. Intent extras for the start: the system property
 * {@code game.extras}, {@code NAME=VALUE,NAME=VALUE}.
 */
@RunWith(GlRunner.class)
@Config(qualifiers = "w" + GameLauncher.WIDTH + "dp-h" + GameLauncher.HEIGHT + "dp-land-mdpi")
public class GameLauncher {
    static final int WIDTH = 1280;
    static final int HEIGHT = 720;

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
                case "wait":
                    idle((long) (Double.parseDouble(command[1]) * 1000));
                    break;
                case "screenshot":
                    surface.screenshot(new File(command[1]));
                    break;
                default:
                    System.out.println("commands: tap X Y, back, wait S, screenshot FILE, quit");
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

    /**
     * Creates the activity as Android starts it, with the server stand-in (its accounts in usersFile) where the
     * app's platform looks for its portal, and brings the GL surface up until libGDX has created the game.
     */
    public void start(Intent intent, File usersFile) throws Exception {
        controller = Robolectric.buildActivity(AndroidGameActivity.class, intent).setup();
        server = new StandInProcess(usersFile, new File(MobileApplicationPlatform.get().getAppExternalFilesDir()));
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
        server.stop();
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

    /** The screen Locator shows, and the window over it if one is open, read on the GL thread. */
    public String screen() throws InterruptedException {
        AtomicReference<String> screen = new AtomicReference<>();
        surface.onGlThread(() -> {
            Object last = Locator.getLast();
            String text = last == null ? "none" : last.getClass().getSimpleName();
            for (Actor actor : GameApplication.INSTANCE.getUiStage().getActors()) {
                text += window(actor);
            }
            screen.set(text);
        });
        return screen.get();
    }

    private static String window(Actor actor) {
        if (actor instanceof Window && actor.isVisible()) {
            return " + " + actor.getClass().getSimpleName();
        }
        String text = "";
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
                text += window(child);
            }
        }
        return text;
    }

    public GlSurface surface() {
        return surface;
    }

    public AndroidGameActivity activity() {
        return controller.get();
    }
}
