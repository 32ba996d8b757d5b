/*
 * Loads an AdMob interstitial for the source's ad unit id and shows it through the base class's
 * main-thread flow. Load results go to loaded or failedToLoad. The show reports through an
 * AndroidShowAdCallback. It passes 0 as the kind used when show finds no loaded ad.
 */
package net.quamefen.snake.client.android.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.config.ads.AdSource;

public class AndroidAdmobInterstitialAd extends AndroidAdmobModalAd<InterstitialAd> {

    public AndroidAdmobInterstitialAd(AdSource source) {
        super(source, 0);
    }

    @Override
    protected void loadAd(AdRequest request) {
        InterstitialAd.load(getActivity(), source.value, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                failedToLoad(loadAdError);
            }
        });
    }

    @Override
    protected void showAd(InterstitialAd ad, AdCallback callback) {
        // The callback is set before show so the ad's full-screen events reach the game's
        // callback.
        ad.setFullScreenContentCallback(new AndroidShowAdCallback(callback));
        ad.show(getActivity());
    }
}
