package net.quamefen.snake.client.android.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.ads.AdSource;

public class AndroidAdmobInterstitialAd extends AndroidAdmobModalAd {
    private InterstitialAd interstitialAd;

    public AndroidAdmobInterstitialAd(AdSource source) {
        super(source);
    }

    @Override
    protected void loadAd(AdRequest request, final Runnable onLoaded, final Consumer<LoadAdError> onFailed) {
        InterstitialAd.load(getActivity(), source.value, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                onLoaded.run();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                onFailed.accept(loadAdError);
            }
        });
    }

    @Override
    public void show(final AdCallback callback) {
        runOnUiThread(() -> {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new AndroidShowAdCallback(callback));
                interstitialAd.show(getActivity());
            } else {
                runOnGdxThread(new AdCallbackRunnable(callback, 0));
            }
        });
    }
}
