// Part of the host stand-in: plays the device's GL surface for libGDX's AndroidGraphics. On a thread of its own it makes a
// real OpenGL context current (a hidden GLFW window; LWJGL 3), hands libGDX's own Lwjgl3GL20 to AndroidGraphics and drives
// onSurfaceCreated, onSurfaceChanged and onDrawFrame, as Android's GL thread would.
package host;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.Deflater;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs libGDX's AndroidGraphics on a daemon thread that renders to a hidden GLFW window. The loop
 * calls onDrawFrame, then runs the tasks that onGlThread queues, and draws a frame no more often
 * than about every 16 ms. A caller of onGlThread waits until its task ends or the loop records a
 * failure. Unlike Android's GL thread, onSurfaceCreated gets a null EGLConfig, and the GL10 it is
 * handed answers only glGetString and glViewport. Every other GL10 call returns null, which throws
 * for methods that return primitives.
 */
public class GlSurface {
    private final AndroidGraphics graphics;
    public final int width;
    public final int height;
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private volatile boolean running = true;
    private volatile Throwable failure;
    private Thread thread;

    public GlSurface(AndroidGraphics graphics, int width, int height) {
        this.graphics = graphics;
        this.width = width;
        this.height = height;
    }

    public void start() {
        thread = new Thread(this::loop, "GLThread");
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs the task on the GL thread, right after a frame, and waits for it. */
    public void onGlThread(Runnable task) throws InterruptedException {
        Object done = new Object();
        boolean[] finished = {false};
        tasks.add(() -> {
            try {
                task.run();
            } finally {
                synchronized (done) {
                    finished[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            while (!finished[0] && failure == null) done.wait(100);
        }
        if (failure != null) throw new IllegalStateException(failure);
    }

    public void screenshot(File file) throws InterruptedException {
        onGlThread(() -> {
            Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, width, height);
            PixmapIO.writePNG(Gdx.files.absolute(file.getAbsolutePath()), pixmap, Deflater.DEFAULT_COMPRESSION, true);
            pixmap.dispose();
        });
    }

    public Throwable failure() {
        return failure;
    }

    public void stop() throws InterruptedException {
        running = false;
        if (thread != null) thread.join(5000);
    }

    private void loop() {
        long window = 0;
        try {
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (is there a display? run under xvfb-run -a)");
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 2);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 1);
            window = GLFW.glfwCreateWindow(width, height, "game", 0, 0);
            if (window == 0) throw new IllegalStateException("no OpenGL 2.1 window");
            GLFW.glfwMakeContextCurrent(window);
            GL.createCapabilities();
            Constructor<?> ctor = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
            ctor.setAccessible(true);
            GL20 gl20 = (GL20) ctor.newInstance();
            graphics.setGL20(gl20);
            GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glGetString": return "OpenGL ES 2.0 (host " + gl20.glGetString(GL20.GL_VERSION) + ")";
                    case "glViewport": gl20.glViewport((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]); return null;
                    default: return null;
                }
            });
            graphics.onSurfaceCreated(gl10, null);
            graphics.onSurfaceChanged(gl10, width, height);
            while (running) {
                long start = System.nanoTime();
                graphics.onDrawFrame(gl10);
                Runnable task;
                while ((task = tasks.poll()) != null) task.run();
                long sleep = 16 - (System.nanoTime() - start) / 1_000_000;
                if (sleep > 0) Thread.sleep(sleep);
            }
        } catch (Throwable t) {
            failure = t;
            t.printStackTrace();
        } finally {
            if (window != 0) GLFW.glfwDestroyWindow(window);
        }
    }
}
