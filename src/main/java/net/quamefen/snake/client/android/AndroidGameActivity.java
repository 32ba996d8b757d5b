/*
 * Hosts the libGDX game view inside a RelativeLayout, with a splash view laid over the window
 * until removeSplashScreen is called, and runs Google sign-in through a GoogleApiClient that
 * connects in onStart and disconnects in onStop. Sign-in first tries a silent sign-in; if that
 * fails asynchronously and an account seems present, it opens the interactive sign-in screen
 * through runActivityForResult. Consumers for such results are kept in a static map keyed by
 * request code and used once in onActivityResult. Launch and new intents are scanned for a party
 * invite, stored as a local cookie, and a notification flag, turned into a local gift-booster
 * event. Changes to the top or bottom edge of the visible window frame, such as when a keyboard
 * opens, are reported to the game application.
 */
package net.quamefen.snake.client.android;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.quamefen.wormaxio.R;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.android.device.AdvertisingIdProvider;
import net.quamefen.snake.client.mobile.LocalEvents;
import net.quamefen.snake.client.mobile.MobileGameSerializer;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.game.GiftBoosterNotificationEvent;

public class AndroidGameActivity extends PatchedAndroidApplication implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the interactive sign-in screen, used both as the map key and for
     * startActivityForResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = AndroidGameActivity.class.getSimpleName();
    /**
     * Static, so all instances of the activity share it. An entry lives from registration until
     * its result arrives. Registering the same request code again replaces the earlier consumer,
     * so only the latest caller is notified.
     */
    private static final Map<Integer, Consumer<Intent>> ACTIVITY_RESULT_MAP = new HashMap<>();

    private GoogleApiClient googleApiClient;

    private RelativeLayout layout;

    private View splashScreen;

    /**
     * Last seen visible frame, compared against the current one on every global layout pass.
     */
    private Rect prevRect = new Rect();

    /**
     * Acts only when the notification extra is present, passing the booster read from the local
     * cookie. Removing the extra afterwards keeps a later pass over the same Intent object from
     * reporting the click twice.
     */
    private void addNotificationEventIfAny(Intent intent) {
        if (intent.getStringExtra("notification") != null) {
            String booster = Platform.get().getLocalCookie("current_booster");

            LocalEvents.giftBoosterNotification(GiftBoosterNotificationEvent.NOTIFICATION_CLICKED, booster, 0L);
            intent.removeExtra("notification");
        }
    }

    /**
     * The cast holds once initializeForView in onCreate has made this activity the libGDX
     * application; before that Gdx.app is not this activity and the cast can fail.
     */
    public static AndroidGameActivity getActivity() {
        return (AndroidGameActivity) Gdx.app;
    }

    /**
     * The exit button of the sign-in failure alert: the game closes.
     */
    public static void onPrimaryDialogClick(AndroidGameActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    /**
     * The exit button of the Google-account-needed alert: the game closes.
     */
    public static void onSecondaryDialogClick(AndroidGameActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    private ViewGroup getDecorView() {
        return (ViewGroup) getWindow().getDecorView();
    }

    /**
     * Checks, in order, for a null result, a failed status, a null account and a null id token,
     * logging each case. Only the last success path calls onSuccess, with the id token. The fail
     * flag decides whether a failure also shows the retry alert; with fail false, a failed sign-in
     * only logs and the caller gets no callback at all.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result, Consumer<String> onSuccess, boolean fail) {
        Log.d(TAG, "handleGoogleSignInResult");

        if (result == null) {
            Log.e(TAG, "Google login failed. Result is null.");

            if (fail) {
                showAuthFailAlert(onSuccess);
            }
        } else if (!result.isSuccess()) {
            Log.e(TAG, "Google login failed. Status: " + result.getStatus().getStatusCode() + " " + result.getStatus().getStatus());

            if (fail) {
                showAuthFailAlert(onSuccess);
            }
        } else {
            GoogleSignInAccount account = result.getSignInAccount();

            if (account == null) {
                Log.e(TAG, "Google login failed. Account is null");

                if (fail) {
                    showAuthFailAlert(onSuccess);
                }
            } else {
                String idToken = account.getIdToken();

                if (idToken == null) {
                    Log.e(TAG, "Google login failed. IdToken is null. Account: " + account);

                    if (fail) {
                        showAuthFailAlert(onSuccess);
                    }
                } else {
                    Log.d(TAG, "Google login success");

                    onSuccess.accept(idToken);
                }
            }
        }
    }

    // Without the GET_ACCOUNTS permission the accounts can't be checked, so one is assumed to exist
    @SuppressLint("NewApi")
    private boolean hasGoogleAccount() {
        // Accounts are read only when GET_ACCOUNTS is granted; otherwise the method returns true
        // without looking.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            AccountManager accountManager = AccountManager.get(this);
            Account[] accounts = accountManager.getAccountsByType("com.google");

            // Both a null array and an empty one count as no Google account.
            return accounts != null && accounts.length > 0;
        } else {
            return true;
        }
    }

    /**
     * Sends the user to the home screen instead of finishing, so the activity and the game stay
     * alive in the background.
     */
    private void hideApplication() {
        Log.d(TAG, "hideApplication");

        Intent startMain = new Intent(Intent.ACTION_MAIN);

        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    private void initVisibleDisplayFrameListener(final GameApplicationAndroid application) {
        // Seeding prevRect before the listener is added means the first layout pass reports only
        // if the frame differs from this starting frame.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(prevRect);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect currentRect = new Rect();

            getWindow().getDecorView().getWindowVisibleDisplayFrame(currentRect);

            // Only top and bottom are compared, so width changes such as rotation without a height
            // change go unreported. Example: a keyboard moving the bottom from 1920 to 1100 calls
            // onVisibleDisplayFrameHeightChanged(top, 1100).
            if (prevRect.top != currentRect.top || prevRect.bottom != currentRect.bottom) {
                application.onVisibleDisplayFrameHeightChanged(currentRect.top, currentRect.bottom);

                AndroidGameActivity.this.prevRect = currentRect;
            }
        });
    }

    private void setPartyInviteIfAny(Intent intent) {
        String partyInvite = intent.getStringExtra("party_invite");

        // Null, empty and whitespace-only invites are ignored. The extra is removed after storing
        // so the same Intent object is not stored again.
        if (StringUtils.isNotBlank(partyInvite)) {
            Platform.get().setLocalCookie("party_invite", partyInvite, -1L);
            intent.removeExtra("party_invite");
        }
    }

    /**
     * Not cancelable, so the user must pick a button. Try again calls requestGoogleSignIn with
     * fail true, so every further failure brings this alert back until sign-in succeeds or the
     * user exits.
     */
    private void showAuthFailAlert(Consumer<String> onSuccess) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.unable_signin_message)
                .setPositiveButton(R.string.try_again, (dialog, which) -> requestGoogleSignIn(onSuccess, true))
                .setNegativeButton(R.string.exit, new AndroidGameActivityClickListener(this, 0))
                .show();
    }

    private void showConnectionFailureAlert(int connectionResult) {
        GoogleApiAvailability googleAvailability = GoogleApiAvailability.getInstance();

        // Resolvable errors get the Play services error dialog, started with request code 0.
        // onActivityResult runs a consumer for that code only if one was registered under 0. Other
        // errors only show a toast with the code.
        if (googleAvailability != null && googleAvailability.isUserResolvableError(connectionResult)) {
            googleAvailability.getErrorDialog(this, connectionResult, 0).show();
        } else {
            Toast.makeText(this, "GoogleApiClient connection failed. Error code: " + connectionResult, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Not cancelable and its only button exits, so without an account the game cannot continue
     * past this point.
     */
    private void showGoogleAccountNeededAlert() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.google_account_needed_message)
                .setNeutralButton(R.string.exit, new AndroidGameActivityClickListener(this, 1))
                .show();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs after super.attachBaseContext so that the base context is set before MultiDex
        // installs.
        MultiDex.install(this);
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public void logoutFromGoogle() {
        Auth.GoogleSignInApi.signOut(googleApiClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Removing rather than reading makes each consumer one-shot. Codes with no registered
        // consumer are ignored. The consumer receives data as delivered, which may be null.
        Consumer<Intent> action = ACTIVITY_RESULT_MAP.remove(requestCode);

        if (action != null) {
            action.accept(data);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // On the game view, back sends the app to the background. Elsewhere it navigates back on
        // the libGDX render thread via postRunnable. When Locator cannot go back, the key does
        // nothing and the activity is not finished.
        if ((GameApplication.INSTANCE != null) && GameApplication.INSTANCE.isGameViewOpen()) {
            hideApplication();
        } else {
            if (Locator.canGoBack()) {
                Gdx.app.postRunnable(Locator::goBack);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected: " + bundle);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
        // Only the numeric error code is passed on to choose between the resolution dialog and the
        // toast.
        showConnectionFailureAlert(connectionResult.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended: " + cause);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // Set before super.onCreate so the flag is in place before the window content is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        splashScreen = getLayoutInflater().inflate(R.layout.splash_screen, null);

        // Added straight to the decor view rather than to layout, so it covers the game content
        // set later until removeSplashScreen runs.
        getDecorView().addView(splashScreen);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,
                        new GoogleSignInOptions.Builder()
                                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                                .build())
                .build();

        // Platform is initialized once per process; a recreated activity keeps the existing
        // instance.
        if (Platform.get() == null) {
            Platform.init(
                    new AndroidApplicationPlatform(
                            MobileGameSerializer.get(),
                            new AndroidLocalCookiesImpl(this),
                            true
                    )
            );
        }

        // Must follow Platform initialization because it stores the invite through Platform.get().
        setPartyInviteIfAny(intent);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = false;
        // Inherited flag, kept false here; toFullScreen switches it on later.
        hideStatusBar = false;
        config.useCompass = false;
        config.useAccelerometer = true;

        Application application = getApplication();

        // The advertising id provider is passed only when the Application implements that
        // interface; otherwise the game application gets null.
        GameApplicationAndroid gameApplication = new GameApplicationAndroid((application instanceof AdvertisingIdProvider) ? (AdvertisingIdProvider) application : null);

        layout = new RelativeLayout(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(layoutParams);

        // Creates the game view and makes this activity the libGDX application, which getActivity
        // and later postRunnable calls depend on.
        View gameView = initializeForView(gameApplication, config);

        layout.addView(gameView);

        setContentView(layout, createLayoutParams());

        initVisibleDisplayFrameListener(gameApplication);

        addNotificationEventIfAny(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // The client is dropped here; onStop has already disconnected it if it was connected.
        googleApiClient = null;

        if (GameApplication.INSTANCE != null) {
            // Disposal is posted so that it runs on the libGDX render thread rather than on the UI
            // thread.
            Gdx.app.postRunnable(GameApplication.INSTANCE::onDispose);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown");
        // The menu key is consumed and backgrounds the app; every other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            hideApplication();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");

        super.onNewIntent(intent);

        // An intent delivered to the running activity gets the same invite and notification
        // handling as the launch intent.
        setPartyInviteIfAny(intent);
        addNotificationEventIfAny(intent);
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        super.onStart();

        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");

        // The null check guards against onDestroy having already cleared the client.
        if ((googleApiClient != null) && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

        super.onStop();
    }

    /**
     * Safe to call more than once: after the first removal splashScreen is null and later calls do
     * nothing.
     */
    public void removeSplashScreen() {
        if (splashScreen != null) {
            getDecorView().removeView(splashScreen);

            splashScreen = null;
        }
    }

    /**
     * An immediately available silent result goes straight to handleGoogleSignInResult, with no
     * interactive fallback. When the result arrives later, success is handled the same way.
     * Failure opens the interactive sign-in screen if hasGoogleAccount is true, or the
     * account-needed alert otherwise. The interactive result is parsed from the returned Intent
     * and passed back through handleGoogleSignInResult.
     */
    public void requestGoogleSignIn(Consumer<String> onSuccess, boolean fail) {
        Log.d(TAG, "requestGoogleSignIn");

        OptionalPendingResult<GoogleSignInResult> result = Auth.GoogleSignInApi.silentSignIn((googleApiClient));

        if (result.isDone()) {
            handleGoogleSignInResult(result.get(), onSuccess, fail);
        } else {
            result.setResultCallback(r -> {
                if (r.isSuccess()) {
                    handleGoogleSignInResult(r, onSuccess, fail);
                } else {
                    if (hasGoogleAccount()) {
                        runActivityForResult(
                                Auth.GoogleSignInApi.getSignInIntent(googleApiClient),
                                RC_SIGN_IN,
                                (data) -> handleGoogleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data), onSuccess, fail)
                        );
                    } else {
                        showGoogleAccountNeededAlert();
                    }
                }
            });
        }
    }

    public void runActivityForResult(Intent intent, int requestCode, Consumer<Intent> consumer) {
        // The consumer is registered before the activity starts, so the result cannot arrive
        // before its entry exists.
        ACTIVITY_RESULT_MAP.put(requestCode, consumer);

        startActivityForResult(intent, requestCode);
    }

    public void runIntentSenderForResult(IntentSender intentSender, Intent fillInIntent, int requestCode, Consumer<Intent> consumer) throws IntentSender.SendIntentException {
        ACTIVITY_RESULT_MAP.put(requestCode, consumer);

        // No flags are masked or set and no options bundle is passed; the result comes back
        // through onActivityResult like any other.
        startIntentSenderForResult(intentSender, requestCode, fillInIntent, 0, 0, 0, null);
    }

    public void toFullScreen() {
        // Sets the inherited fields first, then applies them immediately through the matching
        // base-class calls.
        hideStatusBar = true;
        useImmersiveMode = true;

        hideStatusBar(true);
        useImmersiveMode(true);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Builds the libGDX backend's AndroidVisibilityListener by reflection and calls its
        // createListener with this activity. Any failure is only logged, so fullscreen still
        // applies without the listener.
        try {
            Class<?> visibillityListenerClass = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
            Object visibillityListener = visibillityListenerClass.newInstance();

            Method method = visibillityListenerClass.getDeclaredMethod("createListener", AndroidApplicationBase.class);

            method.invoke(visibillityListener, this);
        } catch (Exception e) {
            Log.d("AndroidApplication", "Failed to create AndroidVisibilityListener");
        }
    }
}
