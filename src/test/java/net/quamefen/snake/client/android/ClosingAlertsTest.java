package net.quamefen.snake.client.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.game.service.FServiceError;
import net.quamefen.snake.standin.PortalData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29: a portal answer that the client is obsolete brings an alert whose button opens the
 * store's page of the game and closes it; one that the user is banned, an alert that closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClosingAlertsTest {

    @Test
    public void obsoleteClientAndBannedUserAlertsCloseTheGame() {
        AndroidGameActivity activity = Robolectric.buildActivity(AndroidGameActivity.class).setup().get();
        I18.init(new PortalData().i18.value);

        Services.handleError(new FServiceError(true, "OBSOLETE_CLIENT", new Object[0]));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(I18.get("ClientKnown.OBSOLETE_CLIENT"), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the recorded intent, so the later null check sees only
        // what the second alert started.
        assertEquals("market://details?id=net.quamefen.wormaxio", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        Services.handleError(new FServiceError(true, "USER_BANNED", new Object[0]));
        shadowOf(Looper.getMainLooper()).idle();
        alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This account is banned", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
