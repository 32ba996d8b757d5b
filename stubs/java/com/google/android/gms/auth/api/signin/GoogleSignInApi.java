// Stand-in for Play services' GoogleSignInApi: silent sign-in and the sign-in intent both give one local test account, unless a test calls failNextSilentSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String TEST_ACCOUNT = "test.player@localhost";
    /** The sign-in intent carries the account; handed back as the activity result, it signs in. */
    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.api.signin.ACCOUNT";
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;

    private static boolean failNextSilentSignIn;

    /**
     * For tests: the next silent sign-in is not done at once, and then fails as needing the user.
     */
    public static void failNextSilentSignIn() {
        failNextSilentSignIn = true;
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        if (failNextSilentSignIn) {
            failNextSilentSignIn = false;
            return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED)), false);
        }
        return new OptionalPendingResult<>(signedIn(TEST_ACCOUNT));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ACCOUNT, TEST_ACCOUNT);
    }

    /**
     * No data, as when the user backs out of the sign-in screen, is a cancelled sign-in.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        return signedIn(account);
    }

    public void signOut(GoogleApiClient client) {
    }

    private static GoogleSignInResult signedIn(String account) {
        return new GoogleSignInResult(new GoogleSignInAccount(account), new Status(0));
    }
}
