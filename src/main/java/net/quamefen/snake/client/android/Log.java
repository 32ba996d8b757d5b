package net.quamefen.snake.client.android;

/**
 * The game's Android log: lines go to android.util.Log only while SHOW_LOG is on (WormaxApp sets it
 * from BuildConfig.DEBUG at process start).
 */
public class Log {
    public static boolean SHOW_LOG;

    public static void d(String tag, String message) {
        if (SHOW_LOG) {
            android.util.Log.d(tag, message);
        }
    }
}
