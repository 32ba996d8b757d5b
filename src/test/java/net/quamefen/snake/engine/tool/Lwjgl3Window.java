package net.quamefen.snake.engine.tool;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Test helper: runs a tool's own ApplicationListener in an LWJGL 3 window (under xvfb-run), runs
 * one step after each rendered frame on the GL thread, then closes the window.
 */
public final class Lwjgl3Window {
    public static final int WIDTH = 1024, HEIGHT = 768;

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
        }, config);
    }

    /** The colour of a window pixel, x from the left and y from the bottom, as RGBA8888. */
    public static int pixel(int x, int y) {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(x, y, 1, 1);
        int rgba = pixmap.getPixel(0, 0);
        pixmap.dispose();
        return rgba;
    }

    /** Clicks the middle of an actor through the application's input processor, as a mouse would. */
    public static void click(Actor actor) {
        Vector2 p = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }
}
