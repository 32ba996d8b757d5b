package net.quamefen.snake.engine.tool;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Test helper: runs a tool's own ApplicationListener in an LWJGL 3 window (under xvfb-run), runs
 * one step after each rendered frame on the GL thread, then closes the window. GLFW stays up for the
 * rest of the JVM: a second glfwInit after glfwTerminate fails now and then under Xvfb's Mesa
 * (GLFW_PLATFORM_UNAVAILABLE), and the next application skips glfwInit while libGDX's error callback stands.
 */
public final class Lwjgl3Window {
    public static final int WIDTH = 1024, HEIGHT = 768;

    /** A step that lets some time pass before the next frame. */
    public static final Runnable WAIT = () -> {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    };

    private Lwjgl3Window() {
    }

    public static void run(final ApplicationListener app, final Runnable... steps) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(WIDTH, HEIGHT);
        config.disableAudio(true);
        new Lwjgl3Application(new ApplicationListener() {
            int step;

            public void create() {
                app.create();
            }

            public void resize(int width, int height) {
                app.resize(width, height);
            }

            public void render() {
                app.render();
                if (step < steps.length) steps[step++].run();
                else Gdx.app.exit();
            }

            public void pause() {
                app.pause();
            }

            public void resume() {
                app.resume();
            }

            public void dispose() {
                app.dispose();
            }
        }, config) {
            @Override
            protected void cleanup() {
            }
        };
    }

    /** The window's pixels, row 0 at the bottom; the caller disposes it. */
    public static Pixmap screen() {
        return Pixmap.createFromFrameBuffer(0, 0, WIDTH, HEIGHT);
    }

    /** Whether the block of the screen pixmap around (x, y) holds the colour RGB 0xRRGGBB. */
    public static boolean shows(Pixmap screen, int x, int y, int half, int rgb) {
        for (int px = x - half; px < x + half; px++) {
            for (int py = y - half; py < y + half; py++) {
                if (screen.getPixel(px, py) >>> 8 == rgb) return true;
            }
        }
        return false;
    }

    /** Clicks the middle of an actor through the application's input processor, as a mouse would. */
    public static void click(Actor actor) {
        Vector2 p = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }
}
