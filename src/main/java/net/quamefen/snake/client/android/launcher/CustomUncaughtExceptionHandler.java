/*
 * Reports the first uncaught exception to the server and then passes every exception on to the
 * handler that was the default before. The device description, the OS version details and the
 * formatted error are URL-encoded and sent as query parameters through the platform's
 * simpleHttpPost, but only when a platform object exists.
 */
package net.quamefen.snake.client.android.launcher;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quamefen.snake.client.ApplicationPlatform;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.util.Debug;

class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * This is the previous default handler. It may be null, and then nothing is chained.
     */
    private final Thread.UncaughtExceptionHandler oldHandler;
    /**
     * Set on the first report, so later uncaught exceptions are only passed to the old handler and
     * are not posted again.
     */
    private boolean handled;

    public CustomUncaughtExceptionHandler(Thread.UncaughtExceptionHandler oldHandler) {
        this.oldHandler = oldHandler;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            if (!handled) {
                handled = true;
                StringBuilder deviceInfo = new StringBuilder()
                        .append(Build.MANUFACTURER)
                        .append(" ")
                        .append(Build.MODEL)
                        .append(" ")
                        .append(Build.VERSION.RELEASE);
                // Encoding turns spaces into plus signs and escapes characters such as & and =, so
                // the values cannot break the query string.
                String deviceInfoEscaped = URLEncoder.encode(deviceInfo.toString(), "UTF-8");

                StringBuilder osInfo = new StringBuilder()
                        .append(System.getProperty("os.version"))
                        .append("(")
                        .append(Build.VERSION.INCREMENTAL)
                        .append(")\n");
                String osInfoEscaped = URLEncoder.encode(osInfo.toString(), "UTF-8");
                String errorEscaped = URLEncoder.encode(Debug.formatError(e), "UTF-8");

                ApplicationPlatform applicationPlatform = Platform.get();
                if (applicationPlatform != null) {
                    applicationPlatform.simpleHttpPost("/logMobileError?" +
                            "os=" + osInfoEscaped +
                            "&device=" + deviceInfoEscaped +
                            "&error=" + errorEscaped);
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        } finally {
            // Because this runs in finally, the previous handler still receives the exception when
            // encoding or the post throws.
            if (oldHandler != null) {
                oldHandler.uncaughtException(t, e);
            }
        }
    }
}
