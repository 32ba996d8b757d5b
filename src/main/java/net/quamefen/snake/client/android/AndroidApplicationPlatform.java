/*
 * Android implementation of the game's platform layer. It answers device, build and network
 * queries from Android system services, and turns game requests such as closing, sharing, support
 * email, store and dialog actions into intents or calls on the running game activity. Most methods
 * fetch that activity through AndroidGameActivity.getActivity() at call time instead of keeping a
 * reference. Modal ads are built per source by matching its api string against AdApi names, with
 * the same four kinds for interstitial and rewarded ads. Countdown ads run in their own activity,
 * with the callback wrapped to report rewards.
 */
package net.quamefen.snake.client.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

import java.util.Locale;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GiftBoosters;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.client.ads.AdCallbackWrapper;
import net.quamefen.snake.client.ads.GdxModalAd;
import net.quamefen.snake.client.ads.ModalAd;
import net.quamefen.snake.client.ads.VideoModalAd;
import net.quamefen.snake.client.ads.WebViewModalAd;
import net.quamefen.snake.client.android.ads.AndroidAdmobConsentManager;
import net.quamefen.snake.client.android.ads.AndroidAdmobInterstitialAd;
import net.quamefen.snake.client.android.ads.AndroidAdmobRewardedAd;
import net.quamefen.snake.client.android.ads.AndroidBannersManager;
import net.quamefen.snake.client.mobile.LocalEvents;
import net.quamefen.snake.client.mobile.MobileApplicationPlatform;
import net.quamefen.snake.client.mobile.MobileLocalCookies;
import net.quamefen.snake.client.payment.PaymentSystemManager;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.ads.AdApi;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.game.ConnectionType;
import net.quamefen.snake.game.GiftBoosterNotificationEvent;
import net.quamefen.snake.game.service.FServiceError;

public class AndroidApplicationPlatform extends MobileApplicationPlatform {

    /**
     * Created once per platform instance and returned unchanged by getPaymentSystemManager.
     */
    private final PaymentSystemManager paymentSystemManager = new AndroidPaymentSystemManager();

    public AndroidApplicationPlatform(JavaSerializer fSerializer, MobileLocalCookies localCookies, boolean isMutedServiceConnection) {
        // The Android-specific consent and banners managers are handed to the shared mobile base
        // class, together with the serializer, cookies and mute flag.
        super(fSerializer, localCookies, new AndroidAdmobConsentManager(), new AndroidBannersManager(), isMutedServiceConnection);
    }

    /**
     * Upper-cases only the first character: null or empty gives an empty string, a string already
     * starting upper-case comes back as is, and "pixel" becomes "Pixel".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        char firstChar = s.charAt(0);
        if (Character.isUpperCase(firstChar)) {
            return s;
        } else {
            return Character.toUpperCase(firstChar) + s.substring(1);
        }
    }

    /**
     * Returns the currently active network from the connectivity service, which may be null when
     * no network is active; hasInternetConnection checks for that null.
     */
    private static NetworkInfo getNetworkInfo(Context appContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * The callback is wrapped only when rewardCoins is positive, so onRewarded runs before the
     * caller's onFinished and only for a completed view. With zero or negative coins the caller's
     * callback is passed unchanged and no reward is reported.
     */
    private void showCountdownAd(Class<? extends CountdownAdActivity> activityClass, String url, int showSeconds, int rewardCoins, String adSetup, AdCallback callback) {
        // wrap callback to notify about reward
        CountdownAdActivity.show(activityClass, url, showSeconds, adSetup,
                rewardCoins > 0 ? new AdCallbackWrapper(callback) {

                    @Override
                    public void onFinished(boolean completed) {
                        if (completed) {
                            onRewarded();
                        }
                        // Forwarding after the reward keeps the caller's callback informed for
                        // both completed and aborted views.
                        super.onFinished(completed);
                    }

                } : callback);
    }

    @Override
    public void closeApp() {
        AndroidGameActivity.getActivity().finish();
    }

    @Override
    public ModalAd createInterstitialModalAd(AdSource adSource) {
        // The enum constant name must equal the source's api string exactly; the false flag marks
        // these ads as non-rewarded.
        if (AdApi.VIDEO.name().equals(adSource.api)) {
            return new VideoModalAd(adSource, false);
        } else if (AdApi.WEBVIEW.name().equals(adSource.api)) {
            return new WebViewModalAd(adSource, false);
        } else if (AdApi.GDX.name().equals(adSource.api)) {
            return new GdxModalAd(adSource, false);
        } else if (AdApi.ADMOB.name().equals(adSource.api)) {
            return new AndroidAdmobInterstitialAd(adSource);
        }

        // An api string that matches none of the four names fails here instead of yielding null.
        throw new RuntimeException("Unknown API: " + adSource.api);
    }

    @Override
    public ModalAd createRewardedModalAd(AdSource adSource) {
        // Same dispatch as createInterstitialModalAd, but with the rewarded flag set to true and
        // the rewarded class used for the ADMOB api.
        if (AdApi.VIDEO.name().equals(adSource.api)) {
            return new VideoModalAd(adSource, true);
        } else if (AdApi.WEBVIEW.name().equals(adSource.api)) {
            return new WebViewModalAd(adSource, true);
        } else if (AdApi.GDX.name().equals(adSource.api)) {
            return new GdxModalAd(adSource, true);
        } else if (AdApi.ADMOB.name().equals(adSource.api)) {
            return new AndroidAdmobRewardedAd(adSource);
        }

        throw new RuntimeException("Unknown API: " + adSource.api);
    }

    @Override
    public String getAppExternalFilesDir() {
        // Appends a fixed app-specific relative folder to the external storage root path.
        return Gdx.files.getExternalStoragePath() + "Android/data/net.quamefen.wormaxio/files/";
    }

    @Override
    public String getClientBuild() {
        Activity activity = AndroidGameActivity.getActivity();
        // The installed package's numeric versionCode, as a decimal string, serves as the client
        // build.
        return Integer.toString(Compatibility.getPackageInfo(activity).versionCode);
    }

    @Override
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-insensitive root-locale comparison keeps a model that already begins with the
        // maker's name from being prefixed twice. With maker "acme", model "Acme X1" yields "Acme
        // X1", and model "X1" also yields "Acme X1".
        if (model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    @Override
    public ConnectionType getInternetConnectionType() {
        // Checked first so that the network info read below belongs to a connected network; with
        // no connection the type is UNKNOWN.
        if (!hasInternetConnection()) {
            return ConnectionType.UNKNOWN;
        }

        Activity activity = AndroidGameActivity.getActivity();
        NetworkInfo networkInfo = getNetworkInfo(activity);
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectionType.WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
            return ConnectionType.WIMAX;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            return ConnectionType.BLUETOOTH;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return ConnectionType.ETHERNET;
        } else {
            // Any type not matched above, cellular included, is reported as MOBILE.
            return ConnectionType.MOBILE;
        }
    }

    @Override
    public PaymentSystemManager getPaymentSystemManager() {
        return paymentSystemManager;
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.ANDROID;
    }

    @Override
    public String getPlatformVersion() {
        // Combines the release name and the numeric SDK level into one display string.
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    @Override
    public void handleObsoleteClientError(FServiceError fServiceError) {
        AndroidUtils.openUpdateAppDialog(AndroidGameActivity.getActivity());
    }

    @Override
    public void handleUserBannedError() {
        AndroidUtils.openUserBannedDialog(AndroidGameActivity.getActivity());
    }

    @Override
    public boolean hasInternetConnection() {
        Activity activity = AndroidGameActivity.getActivity();
        // Delegates to the static overload, using the current game activity as the context.
        return hasInternetConnection(activity);
    }

    @Override
    public void log(String message) {
        Log.d("AndroidApplicationPlatform", message);
    }

    @Override
    public void openMobileMarket() {
        AndroidUtils.openPlayMarket(AndroidGameActivity.getActivity());
    }

    @Override
    public void openSupportEmailWindow() {
        String supportAddress = SharedConfig.i().supportEmailAddress;

        // Launch email intent
        if (!StringUtils.isEmpty(supportAddress)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("message/rfc822");
            // A mailto: URI with ACTION_SENDTO limits the choice to email apps, and the recipient
            // goes in EXTRA_EMAIL as a one-element array.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportAddress});
            String subject = getSupportEmailSubject();
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            log("ACTION_SENDTO: " + subject);
            Activity activity = AndroidGameActivity.getActivity();
            // The chooser carries a localized title and lets the user pick among the matching
            // apps.
            activity.startActivity(Intent.createChooser(intent, I18.get("CREATE_EMAIL")));
        }
    }

    /**
     * The game sends the stored events. A platform that a receiver made while the game is not
     * running (no activity, no serializer) leaves them stored for the game's next send.
     */
    @Override
    public void sendLocalEvents() {
        if (AndroidGameActivity.getActivity() != null) {
            super.sendLocalEvents();
        }
    }

    @Override
    public void setNotificationEnabled(boolean isEnabled) {
        // Until the shared config is assigned, nothing is scheduled or cancelled.
        if (!SharedConfig.isAssigned()) {
            return;
        }

        // Scheduling happens only when enabling while gift boosters are available. Disabling, or
        // enabling with none available, cancels any pending notification.
        if (isEnabled && GiftBoosters.giftBoostersAvailable()) {
            long notificationTime = GiftBoosterNotificationPublisher.scheduleGiftBoosterNotification(AndroidGameActivity.getActivity());
            // The reschedule is recorded as a local event with the current booster cookie and the
            // time returned by the scheduler.
            LocalEvents.giftBoosterNotification(GiftBoosterNotificationEvent.NOTIFICATION_RESCHEDULED,
                    Platform.get().getLocalCookie("current_booster"), notificationTime);
        } else {
            GiftBoosterNotificationPublisher.cancelGiftBoosterNotification(AndroidGameActivity.getActivity());
        }
    }

    @Override
    public void sharePartyLink(Rectangle anchor) {
        // The anchor rectangle is not used here; the shared text is the current party link under a
        // localized subject.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, I18.get("PARTY_LINK"));
        sendIntent.putExtra(Intent.EXTRA_TEXT, ClientAuth.getCurrentPartyLink());
        AndroidGameActivity.getActivity().startActivity(Intent.createChooser(sendIntent, I18.get("SHARE_PARTY_LINK")));
    }

    @Override
    public void showVideoAd(String url, int showSeconds, int rewardCoins, String adSetup, AdCallback callback) {
        // Video ads pass their adSetup through to the countdown activity.
        showCountdownAd(VideoViewCountdownAdActivity.class, url, showSeconds, rewardCoins, adSetup, callback);
    }

    @Override
    public void showWebViewAd(String url, int showSeconds, int rewardCoins, AdCallback callback) {
        // Web view ads have no ad setup, so null is passed.
        showCountdownAd(WebViewCountdownAdActivity.class, url, showSeconds, rewardCoins, null, callback);
    }

    @SuppressLint("NewApi")
    @Override
    public void switchCompatibility(String compatibility) {
        // Restart to load different Activity
        Activity currentActivity = AndroidGameActivity.getActivity();

        // Set before the restart so it is already in place when the launcher activity starts.
        Compatibility.setCompatibility(currentActivity, compatibility);

        Intent intent;
        try {
            // The launcher class is looked up by name at runtime, and a missing class is rethrown
            // as an unchecked exception.
            Class<?> newActivityClass = Class.forName("net.quamefen.snake.client.androidlauncher.AndroidLauncher");
            intent = new Intent(currentActivity, newActivityClass);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        currentActivity.startActivity(intent);
        // Finishing the current activity after starting the launcher leaves only the new one
        // running.
        currentActivity.finish();
    }

    @Override
    public boolean userCanDeleteAccount() {
        return true;
    }

    /**
     * Public and static so it can be called with any context; a null active network counts as no
     * connection.
     */
    public static boolean hasInternetConnection(Context appContext) {
        NetworkInfo networkInfo = getNetworkInfo(appContext);
        return networkInfo != null && networkInfo.isConnected();
    }

}
