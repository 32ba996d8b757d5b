/*
 * Receives the mobile ads SDK's initialization result and passes the status straight to
 * AndroidAdmobConsentManager.onAdsInitialized, keeping no state of its own.
 */
package net.quamefen.snake.client.android.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitializationListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AndroidAdmobConsentManager.onAdsInitialized(initializationStatus);
    }
}
