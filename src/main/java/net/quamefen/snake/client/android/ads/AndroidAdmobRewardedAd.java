/*
 * Loads an AdMob rewarded ad for the source's ad unit id and shows it through the base class's
 * main-thread flow, passing 1 as the kind used when show finds no loaded ad. The show reports
 * full-screen events through an AndroidShowAdCallback. The earned reward is posted to the libGDX
 * thread as AdCallbackRunnable kind 2.
 */
package net.quamefen.snake.client.android.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.config.ads.AdSource;

public class AndroidAdmobRewardedAd extends AndroidAdmobModalAd<RewardedAd> {

    public AndroidAdmobRewardedAd(AdSource source) {
        super(source, 1);
    }

    @Override
    protected void loadAd(AdRequest request) {
        RewardedAd.load(getActivity(), source.value, request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                loaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                failedToLoad(loadAdError);
            }
        });
    }

    /**
     * The reward comes while the ad is shown, before it is dismissed.
     */
    @Override
    protected void showAd(RewardedAd ad, AdCallback callback) {
        ad.setFullScreenContentCallback(new AndroidShowAdCallback(callback));
        // The reward listener ignores the reward item's type and amount; it only signals that the
        // reward was earned.
        ad.show(getActivity(), rewardItem -> runOnGdxThread(new AdCallbackRunnable(callback, 2)));
    }
}
