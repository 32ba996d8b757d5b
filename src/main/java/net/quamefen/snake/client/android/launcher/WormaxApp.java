/*
 * Application class that, on creation, installs the crash-reporting exception handler, sets the
 * log switch from the build's DEBUG flag, and starts a background lookup of the advertising ID.
 * The lookup runs in a single static AsyncTask. getAdvertisingId waits for its result and turns
 * any failure into null.
 */
package net.quamefen.snake.client.android.launcher;

import android.content.Context;
import android.os.AsyncTask;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import net.quamefen.snake.client.android.Log;
import net.quamefen.snake.client.android.device.AdvertisingIdProvider;
import net.quamefen.wormaxio.BuildConfig;

public class WormaxApp extends MultiDexApplication implements AdvertisingIdProvider {

    /**
     * Shared by all instances. An AsyncTask can be executed only once, so a second execute on it
     * throws IllegalStateException.
     */
    private static final AdvertisementIdAsyncTask advertisingIdAsyncTask = new AdvertisementIdAsyncTask();

    private static void initLog() {
        try {
            // DEBUG is read by reflection. A missing field, a value that is not a Boolean, or any
            // other Throwable leaves logging switched off.
            Field field = BuildConfig.class.getDeclaredField("DEBUG");
            Log.SHOW_LOG = (Boolean) field.get(BuildConfig.class);
        } catch (Throwable ignored) {
            Log.SHOW_LOG = false;
        }
    }

    private static void installExceptionHandler() {
        Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips wrapping when a CustomUncaughtExceptionHandler is already the default, so two of
        // them are never stacked.
        if (!(defHandler instanceof CustomUncaughtExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(defHandler));
        }
    }

    @Override
    public String getAdvertisingId() {
        final String advId;
        try {
            // get() blocks the calling thread until doInBackground has finished.
            advId = advertisingIdAsyncTask.get();
        } catch (CancellationException | ExecutionException | InterruptedException e) {
            return null;
        }
        return advId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        installExceptionHandler();
        initLog();
        // Passes the application as the Context that doInBackground reads as context[0].
        advertisingIdAsyncTask.execute(this);
    }

    public static class AdvertisementIdAsyncTask extends AsyncTask<Context, Void, String> {

        private AdvertisementIdAsyncTask() {}

        @Override
        public String doInBackground(Context... context) {
            final String advertisingId;
            try {
                AdvertisingIdClient.Info advertingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context[0]);
                // A null info object, missing Play services, services that need repair, or an I/O
                // failure all lead to the null return below.
                if (advertingIdInfo != null) {
                    advertisingId = advertingIdInfo.getId();
                    android.util.Log.d("AndroidGameActivity", "Got advertisingId: " + advertisingId);
                    return advertisingId;
                }
            } catch (GooglePlayServicesNotAvailableException
                    | GooglePlayServicesRepairableException
                    | IOException ignored) {
            }

            return null;
        }
    }

}
