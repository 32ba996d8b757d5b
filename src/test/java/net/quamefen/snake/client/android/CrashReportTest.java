/*
 * Starts a local HTTP server to act as the portal, launches the game activity, and then points the
 * platform at that server through the override file. Two exceptions are passed to the default
 * uncaught-exception handler that is in place after the activity starts. The server records each
 * decoded /logMobileError query, and the test expects exactly one report, carrying the first
 * message.
 */
package net.quamefen.snake.client.android;

import com.badlogic.gdx.Gdx;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.quamefen.snake.client.mobile.MobileApplicationPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: an uncaught exception is reported to the portal's /logMobileError, the first one only.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void theFirstCrashIsPostedToThePortal() throws Exception {
        List<String> reports = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; its number is read back below to build the URL.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/logMobileError", exchange -> {
            // The raw query is decoded so the check can match the message's plain text.
            reports.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        portal.start();
        Robolectric.buildActivity(AndroidGameActivity.class).setup();
        // Written after setup, because the files directory comes from the platform the activity
        // creates.
        Gdx.files.absolute(MobileApplicationPlatform.get().getAppExternalFilesDir() + "TestMarkerFile.tst")
                .writeString("http://127.0.0.1:" + portal.getAddress().getPort(), false);

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("first crash"));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("second crash"));
        // Polls for up to 100 × 50 ms = 5 seconds for the first report to arrive.
        for (int i = 0; i < 100 && reports.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // A further half second, so that a second report, if one were sent, would be counted
        // before the assertion.
        Thread.sleep(500);
        portal.stop(0);
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("&error=first crash"));
    }
}
