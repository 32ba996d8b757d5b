/*
 * Shows a gift booster notification when an alarm broadcast arrives, and keeps one alarm pending
 * for the next booster. Every alarm is set and cancelled through the PendingIntent from
 * createGiftBoosterNotificationIntent, so scheduleGiftBoosterNotification and
 * cancelGiftBoosterNotification act on the same alarm without storing a handle. onReceive fills
 * Gdx.files and Platform when they are null, runs processGiftBoosterNotification, then puts the
 * previous values back. Processing loads the stored SharedConfig and I18 text, posts the
 * notification when the i0_2 check passes, records the time in a local cookie, schedules the
 * notification's removal and sets the next alarm.
 */
package net.quamefen.snake.client.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.google.android.gms.internal.ads.b_2;

import java.util.Date;
import java.util.Map;

import net.quamefen.snake.client.ApplicationPlatform;
import net.quamefen.snake.client.GiftBoosters;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.mobile.LocalEvents;
import net.quamefen.snake.client.mobile.LocalFileStorage;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.game.GiftBoosterNotificationEvent;
import net.quamefen.wormaxio.R;

import u.i0_2;
import u.y_2;

public class GiftBoosterNotificationPublisher extends BroadcastReceiver {
    private static final String TAG = "GiftBoosterNotificationPublisher";

    /**
     * One ID serves notify and both cancels, so a newly posted gift booster notification replaces
     * one still showing, and a cancel removes whichever one is current.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Cancels the pending alarm by passing an equal PendingIntent. It removes a notification
     * already on screen only when new i0_2(context).a() returns true.
     */
    public static void cancelGiftBoosterNotification(Context context) {
        Log.d(TAG, "cancelGiftBoosterNotification()");
        PendingIntent pendingIntent = createGiftBoosterNotificationIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        if (new i0_2(context).a()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Context, request code 0 and target never change, so every call yields an equal
     * PendingIntent, and AlarmManager matches alarms by that equality. FLAG_IMMUTABLE is passed
     * from API level S on, where a mutability flag is required, and 0 before that.
     */
    private static PendingIntent createGiftBoosterNotificationIntent(Context context) {
        Intent alarmIntent = new Intent(context, GiftBoosterNotificationPublisher.class);
        return PendingIntent.getBroadcast(context, 0, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /**
     * Does nothing unless a SharedConfig is assigned after loading. In that case no notification
     * is posted and no further alarm is set, so the chain of alarms stops until something
     * schedules again.
     */
    private void processGiftBoosterNotification(Context context) {
        // Load the config and I18 from file
        Signed<SharedConfigMeta> localConfig = LocalFileStorage.loadConfig();
        if (localConfig != null) {
            SharedConfig.assign(localConfig);
        }
        Signed<Map<String, String>> localI18 = LocalFileStorage.loadI18();
        if (localI18 != null) {
            I18.init(localI18.getValue());
        }

        if (SharedConfig.isAssigned()) {
            boolean notificationDisplayed = false;
            if (new i0_2(context).a()) {
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
                // giftBoosterDuration is in milliseconds and is shown as whole minutes: 600_000
                // gives 10, and 90_000 truncates to 1.
                contentView.setTextViewText(R.id.notification_text, I18.get("GIFT_BOOSTER_RECEIVED", (int) (SharedConfig.i().giftBoosterDuration / 60_000L)));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                PackageManager pm = context.getPackageManager();
                final Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
                // CLEAR_TOP with SINGLE_TOP brings a running instance of the launch activity
                // forward instead of starting another. The "notification" extra tells it the tap
                // came from here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("notification", "gift_booster");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = b_2.b();
                    notificationManager.createNotificationChannel(channel);
                }

                y_2 builder = new y_2(context, "wormax");
                builder.p.contentView = contentView;
                builder.c();

                PendingIntent contentIntent;
                contentIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

                builder.g = contentIntent;
                builder.p.icon = getNotificationIcon();
                builder.p.vibrate = new long[] { 0, 300 };
                builder.p.ledARGB = 0xFF00FF00;
                builder.p.ledOnMS = 1000;
                builder.p.ledOffMS = 3000;
                builder.p.flags |= Notification.FLAG_SHOW_LIGHTS;
                notificationManager.notify(NOTIFICATION_ID, builder.a());

                long timeNowMs = System.currentTimeMillis();
                // Double.toString writes a millisecond count of this size in exponent form, such
                // as 1.5E12, rather than as plain digits.
                Platform.get().setLocalCookie("last_booster_notification_time", Double.toString(timeNowMs), -1L);
                // With giftBoosterDuration 600_000 the removal is set for now + 585_000. Below
                // 16_000 the max takes over, so 10_000 gives max(-5_000, 1000) = 1000 ms.
                CancelNotificationBroadcastReceiver.scheduleCancelNotification(context, NOTIFICATION_ID, timeNowMs + Math.max(SharedConfig.i().giftBoosterDuration - 15_000, 1000)); // Cancel 15s before boosters end
                notificationDisplayed = true;
            } else {
                Log.d(TAG, "areNotificationsEnabled(): false");
            }
            // Regardless if notification is displayed or not, always schedule next one
            long nextBoosterNotificationTimeMs = scheduleGiftBoosterNotification(context);

            // Sent only after a notification was posted. It carries the current_booster cookie and
            // the time the next alarm was set for.
            if (notificationDisplayed) {
                LocalEvents.giftBoosterNotification(GiftBoosterNotificationEvent.NOTIFICATION_DISPLAYED, Platform.get().getLocalCookie("current_booster"), nextBoosterNotificationTimeMs);
            }
        }
    }

    /**
     * Replaces the pending alarm with one at the next booster time and returns the time used. It
     * reads SharedConfig.i(), so the shared config must be assigned first.
     */
    public static long scheduleGiftBoosterNotification(Context context) {
        Log.d(TAG, "scheduleGiftBoosterNotification()");
        PendingIntent pendingIntent = createGiftBoosterNotificationIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent); // Always start by cancelling currently scheduled notification

        long nextBoosterTimeMs = (long) GiftBoosters.get().getNextBoosterTime();
        Log.d(TAG, "nextBoosterTime: " + new Date(nextBoosterTimeMs));
        // The alarm is never set closer than one booster duration. With a duration of 600_000 and
        // a next booster 120_000 ms away, the alarm moves to now + 600_000; a booster 900_000 ms
        // away is kept.
        if (nextBoosterTimeMs < System.currentTimeMillis() + SharedConfig.i().giftBoosterDuration) {
            // Never schedule earlier than one booster duration from now
            Log.d(TAG, "nextBoosterTime shifted: " + new Date(nextBoosterTimeMs));
            nextBoosterTimeMs = System.currentTimeMillis() + SharedConfig.i().giftBoosterDuration;
        }

        AndroidUtils.schedule(alarmManager, nextBoosterTimeMs, pendingIntent);
        return nextBoosterTimeMs;
    }

    private static int getNotificationIcon() {
        return R.drawable.ic_launcher;
    }

    /**
     * Gdx.files and Platform are static globals that are null when the game has not set them up.
     * Temporary instances are installed for processing, and the earlier values, null included, are
     * put back afterwards so a running game keeps its own.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        Files oldFiles = Gdx.files;
        if (oldFiles == null) {
            Gdx.files = new DefaultAndroidFiles(context.getAssets(), new ContextWrapper(context), false);
        }
        ApplicationPlatform oldPlatform = Platform.get();
        if (Platform.get() == null) {
            Platform.init(new AndroidApplicationPlatform(new AndroidLocalCookiesImpl(context), false));
        }
        processGiftBoosterNotification(context);
        Gdx.files = oldFiles;
        Platform.init(oldPlatform);
    }

}
