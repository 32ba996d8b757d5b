package net.quamefen.snake.client.android.ads;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.ads.AdmobConsentManager;
import net.quamefen.snake.client.ads.AdmobConsentTask;
import net.quamefen.snake.client.android.AndroidGameActivity;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.BiConsumer;

/**
 * Consent through the User Messaging Platform: the consent information is brought up to date and
 * its form shown if required; when ads may be requested the Mobile Ads SDK starts; then the game's
 * start goes on. The privacy options form is offered where the platform requires it, and closing
 * it tells the game that the options may have changed.
 */
public class AndroidAdmobConsentManager extends AdmobConsentManager {
    private static final String TAG = AndroidAdmobConsentManager.class.getSimpleName();

    private final BiConsumer<String, FormError> logFormError = (form, formError) -> Debug.log(TAG, form + " error: " + formError);

    private static ConsentInformation getConsentInformation() {
        return UserMessagingPlatform.getConsentInformation(AndroidGameActivity.getActivity());
    }

    @Override
    public void performInitAdmob() {
        final AndroidGameActivity activity = AndroidGameActivity.getActivity();
        final Runnable onConsent = () -> AndroidAdmobModalAd.runOnGdxThread(new AdmobConsentTask(this, 1));
        AndroidAdmobModalAd.runOnUiThread(() -> getConsentInformation().requestConsentInfoUpdate(activity,
                new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentDismissListener(onConsent, logFormError, 0)),
                formError -> onConsentFormDismissed(onConsent, logFormError, formError)));
    }

    @Override
    public boolean shouldShowPrivacySettingsButton() {
        return getConsentInformation().getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public void showPrivacyOptions() {
        final Runnable onChanged = () -> AndroidAdmobModalAd.runOnGdxThread(() -> Events.PRIVACY_OPTIONS_CHANGED.fire(null));
        AndroidAdmobModalAd.runOnUiThread(() -> UserMessagingPlatform.showPrivacyOptionsForm(AndroidAdmobModalAd.getActivity(),
                new ConsentDismissListener(onChanged, logFormError, 1)));
    }

    /**
     * Consent is gathered (or could not be): the ads SDK starts if ads may be requested, and the
     * start goes on either way.
     */
    public static void onConsentFormDismissed(Runnable onConsent, BiConsumer<String, FormError> onError, FormError formError) {
        if (formError != null) {
            onError.accept("consent", formError);
        }
        if (getConsentInformation().canRequestAds()) {
            MobileAds.initialize(AndroidGameActivity.getActivity(), new InitializationListener());
        }
        onConsent.run();
    }

    public static void onPrivacyOptionsFormDismissed(Runnable onChanged, BiConsumer<String, FormError> onError, FormError formError) {
        if (formError != null) {
            onError.accept("privacy options", formError);
        }
        onChanged.run();
    }

    public static void onAdsInitialized(InitializationStatus initializationStatus) {
        Debug.log(TAG, "Mobile Ads initialized: " + initializationStatus);
    }
}
