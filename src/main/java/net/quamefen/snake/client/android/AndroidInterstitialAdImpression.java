/*
 * Loads and shows one full-screen AdMob ad, either interstitial or rewarded, chosen from a queue
 * of inherited fallback ad sources. The constructor starts preloadNext, which takes sources off
 * the queue until one has a known api and then requests an ad on the Android UI thread. Load
 * results come back through SDK callbacks that update the shared status reference and report
 * events; a no-fill error moves on to the next source, while any other error or an empty queue
 * ends in FAIL. show dispatches on the same currentAdSource, and results meant for the game are
 * posted back to the libGDX thread.
 */
package net.quamefen.snake.client.android;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import net.quamefen.snake.client.platform.AdImpressionCallback;
import net.quamefen.snake.client.platform.InterstitialAdImpression;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.game.FAdImpression;

public class AndroidInterstitialAdImpression extends InterstitialAdImpression {

    public final String TAG = AndroidInterstitialAdImpression.class.getSimpleName();

    /**
     * Written by preloadNext on the calling thread and by load callbacks on the UI thread, and
     * read through getStatus; once the constructor returns it holds LOADING, READY or FAIL.
     */
    public final AtomicReference<Status> status;

    /**
     * Set by the matching load callback; while non-null, later preload calls of that kind skip
     * their request.
     */
    public InterstitialAd admobInterstitialAd;
    public RewardedAd admobRewardedAd;

    public AndroidInterstitialAdImpression(FAdImpression fAdImpression) {
        super(fAdImpression);
        status = new AtomicReference<>(null);
        preloadNext();
    }

    /**
     * Known SDK codes map to names; anything else falls back to its decimal value, e.g. 42 gives
     * "42".
     */
    public static String admobErrorCodeToString(int code) {
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "INVALID_REQUEST";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "NETWORK_ERROR";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "NO_FILL";
            default:
                return String.valueOf(code);
        }
    }

    private AdRequest createAdRequest() {
        // A missing property gives null, which parseBoolean treats as false, so only a
        // case-insensitive "true" selects TRUE; "yes" or "1" give UNSPECIFIED.
        String tagForChildDirectedTreatmentStr = currentAdSource.requestProps.get("tagForChildDirectedTreatment");
        int tagForChildDirectedTreatment = Boolean.parseBoolean(tagForChildDirectedTreatmentStr)
                ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

        // The request configuration is global to the MobileAds SDK, so this setting also applies
        // to every ad request made afterwards in the process.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .build());

        return new AdRequest.Builder().build();
    }

    public static AndroidGameActivity getActivity() {
        return AndroidGameActivity.getActivity();
    }

    private void handleLoadingError(LoadAdError loadAdError) {
        int errorCode = loadAdError.getCode();
        // No fill is not treated as failure: status is left as it is while the next fallback
        // source is tried on the libGDX thread, and preloadNext sets FAIL once the queue is empty.
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            reportStatus("NO_ADS");
            // Let's just check if there are some more fallbacks available
            runOnGdxThread(this::preloadNext);
        } else {
            // Any other error stops the fallback chain; the code, its name and the full error text
            // go into the report.
            status.set(Status.FAIL);
            String info = loadAdError.toString();
            reportStatus(
                    "ERROR",
                    Maps.<String, String>newHashMap()
                    .put("code", String.valueOf(errorCode))
                    .put("type", admobErrorCodeToString(errorCode))
                    .put("info", info)
                    .build());
        }
    }

    private void preloadInterstitialAdmob() {
        // Set before the UI-thread task runs, so getStatus reports LOADING as soon as this call
        // returns.
        status.set(Status.LOADING);

        runOnUiThread(() -> {
            // An ad kept from an earlier load stays in place and no new request is made.
            if (admobInterstitialAd != null) {
                return;
            }

            InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    admobInterstitialAd = interstitialAd;
                    reportStatus("LOADED");
                    status.set(Status.READY);
                    Log.d(TAG, "Interstitial ad loaded: " + interstitialAd.getResponseInfo());
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.w(TAG, "Failed to load interstitial ad: " + loadAdError);
                    handleLoadingError(loadAdError);
                }
            };

            InterstitialAd.load(
                    getActivity(),
                    currentAdSource.value,
                    createAdRequest(),
                    adLoadCallback
            );

            // The timestamp and the PRELOAD report follow the load call inside the same UI-thread
            // task.
            preloadStartTime = System.currentTimeMillis();
            reportStatus("PRELOAD");
        });
    }

    private void preloadNext() {
        Log.d(TAG, "preloadNext: count = " + adSourcesFallbacksLeft.size() + ", currentAdSource = " + currentAdSource);

        if (!adSourcesFallbacksLeft.isEmpty()) {
            // poll removes the source from the queue, so each source is tried at most once for
            // this impression.
            this.currentAdSource = adSourcesFallbacksLeft.poll();

            if ("ADMOB".equals(currentAdSource.api)) {
                preloadInterstitialAdmob();
            } else if ("ADMOB_REWARDED".equals(currentAdSource.api)) {
                preloadRewardedAdmob();
            } else {
                // Sources with any other api are skipped by recursing, one stack frame per skipped
                // entry.
                preloadNext();
            }
        } else {
            status.set(Status.FAIL);
        }
    }

    private void preloadRewardedAdmob() {
        status.set(Status.LOADING);

        runOnUiThread(() -> {
            if (admobRewardedAd != null) {
                return;
            }
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    admobRewardedAd = rewardedAd;
                    reportStatus("LOADED");
                    status.set(Status.READY);
                    Log.d(TAG, "Rewarded ad loaded: " + admobRewardedAd.getResponseInfo());
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.w(TAG, "Failed to load rewarded ad: " + loadAdError);
                    handleLoadingError(loadAdError);
                }
            };
            RewardedAd.load(
                    getActivity(),
                    currentAdSource.value,
                    createAdRequest(),
                    adLoadCallback
            );

            preloadStartTime = System.currentTimeMillis();
            reportStatus("PRELOAD");
        });
    }

    /**
     * Posts the task for the libGDX render thread to run, so callbacks routed through here run
     * where game code runs.
     */
    public static void runOnGdxThread(Runnable task) {
        Gdx.app.postRunnable(task);
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread and queues it
     * otherwise; all SDK load and show calls go through here.
     */
    public static void runOnUiThread(Runnable task) {
        getActivity().runOnUiThread(task);
    }

    private void showInterstitialAdMob(AdImpressionCallback callback) {
        // Built on the calling thread, then attached to the ad inside the UI-thread task just
        // before show.
        AndroidShowAdCallback fullScreenContentCallback = new AndroidShowAdCallback(this, callback);

        runOnUiThread(() -> {
            if (admobInterstitialAd != null) {
                admobInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                admobInterstitialAd.show(getActivity());
            } else {
                // With no loaded ad, the game is told the ad finished without being shown.
                runOnGdxThread(() -> callback.onAdvertisementFinished(false));
            }
        });
    }

    private void showRewardedAdmob(AdImpressionCallback callback) {
        AndroidShowAdCallback fullScreenContentCallback = new AndroidShowAdCallback(this, callback);

        runOnUiThread(() -> {
            if (admobRewardedAd != null) {
                admobRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                // The reward listener fires when the user earns the reward, separate from
                // dismissal, which AndroidShowAdCallback reports.
                admobRewardedAd.show(getActivity(), rewardItem -> {
                    reportStatus("REWARDED");
                    runOnGdxThread(callback::onRewarded);
                });
            } else {
                runOnGdxThread(() -> callback.onAdvertisementFinished(false));
            }
        });
    }

    @Override
    public Status getStatus() {
        return status.get();
    }

    public void reportStatus(String status) {
        reportStatus(status, Collections.emptyMap());
    }

    @Override
    public void show(AdImpressionCallback callback) {
        if ("ADMOB".equals(currentAdSource.api)) {
            showInterstitialAdMob(callback);
        } else if ("ADMOB_REWARDED".equals(currentAdSource.api)) {
            showRewardedAdmob(callback);
        } else {
            // Unknown api: finish with false directly on the caller's thread, without posting.
            callback.onAdvertisementFinished(false);
        }
    }
}
