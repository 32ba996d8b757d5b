/*
 * Drives the activity's Google sign-in through both of its alerts in one sequence. First a failed
 * silent attempt falls back to the sign-in screen, which is cancelled, and the retry offered by
 * the alert signs in. Then, with the accounts permission granted, a second failed silent attempt
 * ends at the account-needed alert, whose exit button finishes the activity. Both rounds share the
 * activity and the token list.
 */
package net.quamefen.snake.client.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import net.quamefen.wormaxio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Google sign-in the game asks the activity for: when the user backs out of the sign-in
 * screen, an alert offers to try again (which signs in) or to exit; with no Google account on the
 * device, an alert offers only to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAlertsTest {

    @Test
    public void failedSignInOffersARetryAndAMissingAccountOnlyAnExit() {
        // setup() runs the activity through create, start and resume, so the sign-in request is
        // made on a resumed activity.
        AndroidGameActivity activity = Robolectric.buildActivity(AndroidGameActivity.class).setup().get();
        // Gathers every id token handed to the callback; the retry must add exactly one.
        List<String> idTokens = new ArrayList<>();

        // Only the next silent attempt fails, which is why each round sets it again.
        GoogleSignInApi.failNextSilentSignIn();
        activity.requestGoogleSignIn(idTokens::add, true);
        // Idling the main looper runs the posted work, so the started activity and the alerts
        // exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result is the user backing out of the sign-in screen.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.unable_signin_message), shadowOf(alert).getMessage().toString());
        // The positive button retries. After idling, the list holds just the token
        // "local-id-token." followed by the test account.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("local-id-token." + GoogleSignInApi.TEST_ACCOUNT), idTokens);

        // Unlike the first round, no sign-in screen is cancelled here; the failed silent attempt
        // itself leads to the account-needed alert.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        GoogleSignInApi.failNextSilentSignIn();
        activity.requestGoogleSignIn(idTokens::add, true);
        shadowOf(Looper.getMainLooper()).idle();
        alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.google_account_needed_message), shadowOf(alert).getMessage().toString());
        // The neutral button is this alert's exit.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
