package net.quamefen.snake.client.android;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.quamefen.snake.client.android.launcher.WormaxApp;
import net.quamefen.wormaxio.BuildConfig;

import static org.junit.Assert.assertEquals;

/**
 * Job 1: the process starts with the manifest's application, which installs the crash reporter,
 * sets the log level from the build and looks the advertising id up.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessStartTest {

    @Test
    public void applicationInstallsTheCrashReporterSetsTheLogLevelAndFindsTheAdvertisingId() throws Exception {
        WormaxApp app = (WormaxApp) RuntimeEnvironment.getApplication();
        assertEquals("CustomUncaughtExceptionHandler", Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName());
        assertEquals(BuildConfig.DEBUG, Log.SHOW_LOG);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), new GameApplicationAndroid(app).getAdvertisingId());
    }
}
