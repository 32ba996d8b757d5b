package net.quamefen.snake.client.android.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.ads.AdSource;

public class AndroidAdmobRewardedAd extends AndroidAdmobModalAd {
    private RewardedAd rewardedAd;

    public AndroidAdmobRewardedAd(AdSource source) {
        super(source);
    }

    @Override
    protected void loadAd(AdRequest request, final Runnable onLoaded, final Consumer<LoadAdError> onFailed) {
        RewardedAd.load(getActivity(), source.value, request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                onLoaded.run();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                onFailed.accept(loadAdError);
            }
        });
    }

    /**
     * The reward comes while the ad is shown, before it is dismissed.
     */
    @Override
    public void show(final AdCallback callback) {
        runOnUiThread(() -> {
            if (rewardedAd != null) {
                rewardedAd.setFullScreenContentCallback(new AndroidShowAdCallback(callback));
                rewardedAd.show(getActivity(), rewardItem -> runOnGdxThread(new AdCallbackRunnable(callback, 2)));
            } else {
                runOnGdxThread(new AdCallbackRunnable(callback, 1));
            }
        });
    }
}
