/*
 * Schedules an alarm that later cancels a shown notification by its id, and receives that alarm to
 * do the cancel; the id travels as an intent extra.
 */
package net.quamefen.snake.client.android;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class CancelNotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String ID_KEY = "id";

    public static void scheduleCancelNotification(Context context, int id, long fireTime) {
        Intent deleteIntent = new Intent(context, CancelNotificationBroadcastReceiver.class);
        deleteIntent.putExtra(ID_KEY, id);
        // FLAG_IMMUTABLE is needed from Android 12 (API 31) on; request code 0 is used for every
        // id.
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels any earlier alarm matching this PendingIntent, so the new one replaces it.
        alarmManager.cancel(pendingDeleteIntent);
        AndroidUtils.schedule(alarmManager, fireTime, pendingDeleteIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cancels only while notifications are enabled; a missing extra gives id 0.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            int notificationId = intent.getIntExtra(ID_KEY, 0);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }
}
