/*
 * A broadcast receiver that repeatedly shows a gift-booster notification on an alarm.
 * scheduleGiftBoosterNotification cancels any pending alarm, takes the next booster time from
 * GiftBoosters, moves it to at least one booster duration from now, and sets an alarm whose
 * broadcast comes back to onReceive. onReceive fills in Gdx.files and Platform when they are null,
 * loads the stored config and strings, and posts the notification if the flag from r allows it. It
 * then records the display time, schedules the notification's removal and schedules the next
 * alarm. cancelGiftBoosterNotification builds the same PendingIntent, so it removes the alarm that
 * scheduling set.
 */
package net.garlelor.snake.client.android;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import c.g.b.n;
import c.g.b.r;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;

import java.util.Date;
import java.util.Map;

import net.quamefen.wormaxio.R;
import net.garlelor.snake.client.ApplicationPlatform;
import net.garlelor.snake.client.GiftBoosters;
import net.garlelor.snake.client.Platform;
import net.garlelor.snake.client.mobile.LocalEvents;
import net.garlelor.snake.client.mobile.LocalFileStorage;
import net.garlelor.snake.client.ui.I18;
import net.garlelor.snake.common.util.Signed;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.config.game.SharedConfigMeta;
import net.garlelor.snake.game.GiftBoosterNotificationEvent;

public class GiftBoosterNotificationPublisher extends BroadcastReceiver {
  private final static String TAG = GiftBoosterNotificationPublisher.class.getSimpleName();
  /**
   * Shared by notify and both cancel paths, so each of them targets the one notification slot.
   */
  private static final int NOTIFICATION_ID = 1;

  public static void cancelGiftBoosterNotification(Context context){
    Log.d(TAG, "cancelGiftBoosterNotification()");
    PendingIntent pendingIntent = createGiftBoosterNotificationIntent(context);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // AlarmManager matches by the intent's component and request code, so this cancels the alarm
    // set in scheduleGiftBoosterNotification.
    alarmManager.cancel(pendingIntent);
  
    boolean notificationsEnabled = new r(context).a();
    // The shown notification is removed only when the flag from r is true; the alarm is cancelled
    // either way.
    if (notificationsEnabled) {
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(NOTIFICATION_ID);
    }
  }

  private static PendingIntent createGiftBoosterNotificationIntent(Context context){
    Intent intent = new Intent(context, GiftBoosterNotificationPublisher.class);
    // Request code 0 with the same explicit intent gives the same PendingIntent on every call,
    // which schedule and cancel depend on.
    return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
  }

  public static long scheduleGiftBoosterNotification(Context context){
    Log.d(TAG, "scheduleGiftBoosterNotification()");
    PendingIntent pendingIntent = createGiftBoosterNotificationIntent(context);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Cancelling first means only one alarm is ever pending, even when this is called many times.
    alarmManager.cancel(pendingIntent);
    long nextBoosterTime = (long)GiftBoosters.get().getNextBoosterTime();
    Log.d(TAG, "nextBoosterTime: " + new Date(nextBoosterTime));

    // Pushes early or past times out to now plus one duration; e.g. with a 1,800,000 ms duration,
    // a time already past becomes now + 1,800,000 ms.
    if (nextBoosterTime < System.currentTimeMillis() + SharedConfig.i().giftBoosterDuration) {
      Log.d(TAG, "nextBoosterTime shifted: " + new Date(nextBoosterTime));
      nextBoosterTime = System.currentTimeMillis() + SharedConfig.i().giftBoosterDuration;
    }

    AndroidUtils.schedule(alarmManager, nextBoosterTime, pendingIntent);

    // The returned time is reported in the displayed-notification event.
    return nextBoosterTime;
  }

  private static int getNotificationIcon() {
    final boolean useWhiteIcon = true;
    return useWhiteIcon ? R.drawable.ic_notify_white : R.drawable.ic_notify;
  }


  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "onReceive()");

    Files oldGdxFiles = Gdx.files;
    // The receiver can run while these globals are null, so temporary ones are installed for the
    // config and cookie calls below.
    if (oldGdxFiles == null) {
      Gdx.files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
    }

    ApplicationPlatform oldAppPlatform = Platform.get();
    if (Platform.get() == null) {
      AndroidApplicationPlatform platform = new AndroidApplicationPlatform(null, new AndroidLocalCookiesImpl(context), false);
      Platform.init(platform);
    }

    processGiftBoosterNotification(context);

    // Restores the previous values, which puts null back when nothing was set before, so a running
    // game's globals are left as they were.
    Gdx.files = oldGdxFiles;
    Platform.init(oldAppPlatform);

  }

  private void processGiftBoosterNotification(Context context) {
    final Signed<SharedConfigMeta> sharedConfig = LocalFileStorage.loadConfig();
    if (sharedConfig != null) {
      SharedConfig.assign(sharedConfig);
    }
    final Signed<Map<String, String>> i18 = LocalFileStorage.loadI18();
    if (i18 != null) {
      I18.init(i18.value);
    }
    // Without a config nothing is shown and no next alarm is scheduled, so the chain of
    // notifications stops here.
    if(!SharedConfig.isAssigned()){
      return;
    }

    boolean notificationsEnabled = new r(context).a();
    boolean notificationShown = false;
    if (notificationsEnabled) {
      final RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification);
      // The duration is in milliseconds, so dividing by 60,000 gives minutes: 1,800,000 ms shows
      // as 30.
      notificationView.setTextViewText(R.id.notification_text, I18.get("GIFT_BOOSTER_RECEIVED", (int)(SharedConfig.i().giftBoosterDuration / 60_000)));
      notificationShown = true;

      // Create Notification using NotificationCompat.Builder
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Click handler intent
      Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      notificationIntent.putExtra("notification", "gift_booster");

      // Create Notification Channel
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        CharSequence name = "Wormax Channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel("wormax", name, importance);
        notificationManager.createNotificationChannel(channel);
      }

      n notificationBuilder = new n(context, "wormax");
      notificationBuilder.o.contentView = notificationView;
      notificationBuilder.c(true);  // auto cancel notifiction after tap

      final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
      notificationBuilder.g = contentIntent;
      notificationBuilder.o.icon = getNotificationIcon();
      notificationBuilder.o.vibrate = new long[]{0, 300};
      notificationBuilder.d(Color.GREEN, 1000, 3000);

      notificationManager.notify(NOTIFICATION_ID, notificationBuilder.a());

      long currentTimeMillis = System.currentTimeMillis();

      Platform.get().setLocalCookie("last_booster_notification_time", Double.toString(currentTimeMillis), -1L);

      // The notification is removed 15 s before the booster window ends, with a floor of 1 s: a
      // 1,800,000 ms duration gives 1,785,000 ms, and a 10,000 ms duration gives 1,000 ms.
      CancelNotificationBroadcastReceiver.scheduleCancelNotification(context, NOTIFICATION_ID, currentTimeMillis + Math.max(SharedConfig.i().giftBoosterDuration - 15_000, 1000));

    } else {
      Log.d(TAG, "areNotificationsEnabled(): false");
    }

    // Scheduled whether or not a notification was shown, so the alarm keeps repeating while
    // notifications are off.
    long nextNotificationTime = scheduleGiftBoosterNotification(context);

    if (notificationShown) {
      // Logged only when a notification was posted, and it carries the next alarm time computed
      // above.
      LocalEvents.giftBoosterNotification(GiftBoosterNotificationEvent.NOTIFICATION_DISPLAYED, Platform.get().getLocalCookie("current_booster"), nextNotificationTime);
    }
  }
}
