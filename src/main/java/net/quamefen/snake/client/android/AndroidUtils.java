package net.quamefen.snake.client.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import net.quamefen.snake.client.ui.I18;

/**
 * Android helpers of the platform: alarms, the store page, and the alerts that end the game (an
 * obsolete client, a banned user).
 */
public class AndroidUtils {

    /**
     * Sets the alarm at the wall-clock time given in milliseconds; it wakes the device.
     */
    public static void schedule(AlarmManager alarmManager, long time, PendingIntent pendingIntent) {
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * The game's page in the store app, or in the browser when there is no store app.
     */
    public static void openPlayMarket(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * The client is too old to play: the alert's one button opens the store page and closes the game.
     */
    public static void openUpdateAppDialog(final Activity activity) {
        showClosingAlert(activity, I18.get("ClientKnown.OBSOLETE_CLIENT"), true);
    }

    public static void openUserBannedDialog(final Activity activity) {
        showClosingAlert(activity, I18.get("ClientKnown.USER_BANNED"), false);
    }

    private static void showClosingAlert(final Activity activity, final String message, final boolean openMarket) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (openMarket) {
                        openPlayMarket(activity);
                    }
                    activity.finish();
                })
                .show());
    }
}
