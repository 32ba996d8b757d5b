package net.quamefen.snake.client.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.mobile.LocalFileStorage;
import net.quamefen.snake.standin.PortalData;
import net.quamefen.wormaxio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: the alarm's receiver, with the game not running, posts the gift-booster notification
 * from the cached config and text, schedules the next reminder and the notification's removal,
 * and the other receiver removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoosterNotificationTest {

    @Test
    public void receiverPostsTheNotificationAndTheOtherRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        PortalData portal = new PortalData();
        // Installed only for the two saves below, then cleared.
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
        LocalFileStorage.saveConfig(portal.config);
        LocalFileStorage.saveI18(portal.i18);
        Gdx.files = null;

        new GiftBoosterNotificationPublisher().onReceive(app, new Intent(app, GiftBoosterNotificationPublisher.class));

        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notificationManager).getNotification(1);
        // The custom remote views are inflated into a throwaway parent to reach the text view they
        // hold.
        TextView text = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_text);
        assertEquals("You got a gift booster for 15 minutes", text.getText().toString());
        assertEquals(R.drawable.ic_notify_white, notification.icon);
        assertNotNull(new AndroidLocalCookiesImpl(app).get("last_booster_notification_time"));
        // The receiver must not have created a platform; a null here shows the game was not
        // started.
        assertNull(Platform.get());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // One alarm is for the next reminder and one is for removing the notification.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Picks the removal alarm by the class its pending intent targets; get() fails the test if
        // none matches.
        ShadowAlarmManager.ScheduledAlarm removal = alarms.getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(CancelNotificationBroadcastReceiver.class.getName()))
                .findFirst().get();
        // Sends the alarm's own saved intent, so the receiver gets the same extras the publisher
        // scheduled.
        new CancelNotificationBroadcastReceiver().onReceive(app, shadowOf(removal.operation).getSavedIntent());
        assertNull(shadowOf(notificationManager).getNotification(1));
    }
}
