/*
 * Starts libGDX's headless backend once per JVM and patches it so client code can run in tests:
 * every GL call does nothing and returns a zero-like value, the display reports a fixed mode, and
 * local files are resolved inside a new temporary folder. call, run and await pass work to the
 * application thread through postRunnable and block the test thread for the result, with a 20
 * second limit. start must be called before the others, because they need the Gdx.app it creates.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: libGDX's headless backend, its local files and preferences in a folder of their
 * own, and a way to run code on its application thread.
 */
public final class HeadlessGdx {
    /**
     * Absolute temp folder path ending in a slash; stays null until start, and start uses that
     * null as its only-once guard.
     */
    public static String dir;

    private HeadlessGdx() {
    }

    public static synchronized void start() throws IOException {
        // A later start returns at once, so test classes in the same JVM share one application and
        // one folder.
        if (dir != null) {
            return;
        }
        dir = java.nio.file.Files.createTempDirectory("gdx").toString() + "/";
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Preferences go under a folder named by the hash of the temp path, so each new temp
        // folder has its own preferences folder.
        config.preferencesDirectory = ".prefs-test/" + dir.hashCode();
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // GL calls do nothing and answer zero, so textures (the UI's plain colours) can be made.
        Gdx.gl = Gdx.gl20 = (com.badlogic.gdx.graphics.GL20) java.lang.reflect.Proxy.newProxyInstance(HeadlessGdx.class.getClassLoader(),
                new Class[]{com.badlogic.gdx.graphics.GL20.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // One zero-like answer per return type: 0, false, 0f or "", and null for
                    // everything else, void methods included.
                    return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : type == String.class ? "" : null;
                });
        Gdx.graphics = new com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics() {
            @Override
            public DisplayMode getDisplayMode(Monitor monitor) {
                // A fixed 1920x1080 mode at 60 Hz and 32 bits per pixel.
                return new DisplayMode(1920, 1080, 60, 32) {
                };
            }
        };
        // The backend's own Files is kept so that non-local lookups still go to it.
        Files files = Gdx.files;
        Gdx.files = new Files() {
            public FileHandle getFileHandle(String path, FileType type) {
                // Local handles requested through getFileHandle are sent through local() as well,
                // so both ways into local files end up inside dir.
                return type == FileType.Local ? local(path) : files.getFileHandle(path, type);
            }
            public FileHandle classpath(String path) { return files.classpath(path); }
            public FileHandle internal(String path) { return files.internal(path); }
            public FileHandle external(String path) { return files.external(path); }
            public FileHandle absolute(String path) { return files.absolute(path); }
            // A local path is made absolute under dir, e.g. "prefs.json" becomes dir +
            // "prefs.json".
            public FileHandle local(String path) { return files.absolute(dir + path); }
            public String getExternalStoragePath() { return dir; }
            public boolean isExternalStorageAvailable() { return true; }
            public String getLocalStoragePath() { return ""; }
            public boolean isLocalStorageAvailable() { return true; }
        };
    }

    /** Runs the call on the application thread and returns its result. */
    public static <T> T call(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Gdx.app.postRunnable(task);
        // A failure inside the call reaches the caller wrapped in ExecutionException; after 20
        // seconds a TimeoutException is thrown instead.
        return task.get(20, TimeUnit.SECONDS);
    }

    public static void run(Runnable runnable) throws Exception {
        // Wrapped as a Callable that returns null, so exceptions from the runnable still reach the
        // caller through call.
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /** Waits until the condition, checked on the application thread, holds. */
    public static void await(BooleanSupplier condition) throws Exception {
        // Deadline of 20 s in total; the condition is checked every 20 ms, and each check is
        // itself a call with its own time limit.
        long end = System.currentTimeMillis() + 20000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
