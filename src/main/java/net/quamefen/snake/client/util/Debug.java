/*
 * Logging helpers that prefix each message with the current frame id and send it to the platform
 * log, or to standard output when no platform is set. Other helpers turn a throwable into text.
 */
package net.quamefen.snake.client.util;

import com.badlogic.gdx.Gdx;

import net.quamefen.snake.client.ApplicationPlatform;
import net.quamefen.snake.client.Platform;

@SuppressWarnings("unused")
public class Debug {

    public static String formatError(Throwable e) {
        // A null message prints as "null", and the trace lists one frame per line without the
        // exception type.
        return e.getMessage() + "\n" + toString(e);
    }

    public static void log(String message, Object obj) {
        log(message + ": " + obj);
    }

    @SuppressWarnings("StringConcatenationInLoop")
    public static String toString(Throwable e){
        StackTraceElement[] stack = e.getStackTrace();
        String stackDump = "";
        for(StackTraceElement line : stack){
            stackDump = stackDump + line + "\n";
        }
        return stackDump;
    }

    public static void log(Object message) {
        // Uses -1 as the frame id while Gdx.graphics is not yet set.
        String text = (Gdx.graphics == null ? -1L : Gdx.graphics.getFrameId()) + " " + message;
        ApplicationPlatform platform = Platform.get();
        if (platform != null) {
            platform.log(text);
        } else {
            System.out.println(text); //NOSONAR
        }
    }
}
