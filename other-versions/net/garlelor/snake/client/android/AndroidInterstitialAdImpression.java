/*
 * Loads and shows one full-screen AdMob ad, either interstitial or rewarded, picking the ad source
 * by polling a queue of fallback sources until one has a supported api. Loading and showing run on
 * the Android UI thread through the game activity, while callbacks into the game from that thread
 * are posted to the libGDX thread. Because both threads write it, status is an atomic reference.
 * Construction starts preloading at once: a no-fill result moves on to the next source, while any
 * other load error or an empty queue ends in FAIL. show later dispatches on the same source's api,
 * and AndroidShowAdCallback turns the ad's full-screen events into reports and game callbacks.
 */
package net.garlelor.snake.client.android;

import android.util.Log;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import net.garlelor.snake.client.platform.AdImpressionCallback;
import net.garlelor.snake.client.platform.InterstitialAdImpression;
import net.garlelor.snake.common.util.Maps;
import net.garlelor.snake.game.FAdImpression;

@SuppressWarnings ("Convert2Lambda")
public class AndroidInterstitialAdImpression extends InterstitialAdImpression {

    public final String TAG = AndroidInterstitialAdImpression.class.getSimpleName();
    // Starts null, but the constructor's preloadNext leaves it LOADING or FAIL before returning;
    // READY is set later from a load callback on the UI thread.
    public final AtomicReference<Status> status = new AtomicReference<>();
    // Set only by a successful interstitial load callback; show treats null as nothing to show.
    public InterstitialAd admobInterstitialAd;
    // Set only by a successful rewarded load callback; show treats null as nothing to show.
    public RewardedAd admobRewardedAd;

    public AndroidInterstitialAdImpression (FAdImpression data) {
        super(data);
        // Needs adSourcesFallbacksLeft set up by the super constructor, since preloadNext polls it
        // right away.
        preloadNext();
    }

    // Gives readable names for four AdMob request error codes used in ERROR reports; any other
    // code comes back as its decimal digits.
    public static String admobErrorCodeToString (int errorCode) {
        switch (errorCode) {
        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            return "INTERNAL_ERROR";
        case AdRequest.ERROR_CODE_INVALID_REQUEST:
            return "INVALID_REQUEST";
        case AdRequest.ERROR_CODE_NETWORK_ERROR:
            return "NETWORK_ERROR";
        case AdRequest.ERROR_CODE_NO_FILL:
            return "NO_FILL";
        default:
            return String.valueOf(errorCode);
        }
    }

    private AdRequest createAdRequest () {
        // Boolean.parseBoolean is true only for the text true in any letter case, so a missing or
        // other prop maps to -1, the SDK's unspecified value, and true maps to 1.
        int tagForChildDirectedTreatment = Boolean.parseBoolean(currentAdSource.requestProps.get("tagForChildDirectedTreatment")) ? 1 : -1;
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
            .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
            .build();
        // This replaces the SDK-wide request configuration, so the tag also applies to any later
        // request in the process.
        MobileAds.setRequestConfiguration(configuration);
        return new AdRequest.Builder().build();
    }

    public static AndroidGameActivity getActivity () {
        return AndroidGameActivity.getActivity();
    }

    private void handleLoadingError (LoadAdError loadingError) {
        int errorCode = loadingError.getCode();
        // No fill means the source had no ad, so status stays LOADING and the next fallback source
        // is tried; the retry is posted to the libGDX thread rather than run here on the UI
        // thread.
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            reportStatus("NO_ADS");
            runOnGdxThread(new Runnable() {
                @Override
                public void run () {
                    preloadNext();
                }
            });
        } else {
            // Any other error ends this impression without trying the remaining sources.
            status.set(Status.FAIL);
            String errorInfo = loadingError.toString();
            reportStatus("ERROR", Maps.newHashMap()
                .put("code", String.valueOf(errorCode))
                .put("type", admobErrorCodeToString(errorCode))
                .put("info", errorInfo)
                .build());
        }
    }

    // Sets LOADING at once on the calling thread, then issues the load on the UI thread; the null
    // check there returns early when an interstitial is already held.
    private void preloadInterstitialAdmob () {
        status.set(Status.LOADING);
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                if (admobInterstitialAd != null) { return; }

                InterstitialAd.load(getActivity(), currentAdSource.value, createAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded (@NonNull InterstitialAd interstitialAd) {
                        admobInterstitialAd = interstitialAd;
                        reportStatus("LOADED");
                        status.set(Status.READY);
                        Log.d(TAG, "Interstitial ad loaded: " + interstitialAd.getResponseInfo());
                    }

                    @Override
                    public void onAdFailedToLoad (@NonNull LoadAdError loadAdError) {
                        Log.w(TAG, "Failed to load interstitial ad: " + loadAdError);
                        handleLoadingError(loadAdError);
                    }
                });

                // Stamps when the request was issued, then reports PRELOAD.
                preloadStartTime = System.currentTimeMillis();
                reportStatus("PRELOAD");
            }
        });
    }

    // Each call polls one source and recurses past any api other than ADMOB and ADMOB_REWARDED, so
    // recursion depth is at most the queue length. Example: a queue [OTHER, ADMOB_REWARDED] drops
    // the first entry and starts a rewarded load.
    private void preloadNext () {
        Log.d(TAG, "preloadNext: count = " + adSourcesFallbacksLeft.size() + ", currentAdSource = " + currentAdSource);
        if (adSourcesFallbacksLeft.isEmpty()) {
            status.set(Status.FAIL);
            return;
        }

        currentAdSource = adSourcesFallbacksLeft.poll();
        if ("ADMOB".equals(currentAdSource.api)) {
            preloadInterstitialAdmob();
        } else if ("ADMOB_REWARDED".equals(currentAdSource.api)) {
            preloadRewardedAdmob();
        } else {
            preloadNext();
        }
    }

    // Same flow as the interstitial preload, but fills admobRewardedAd through the rewarded
    // loader.
    private void preloadRewardedAdmob () {
        status.set(Status.LOADING);
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                if (admobRewardedAd != null) { return; }

                RewardedAd.load(getActivity(), currentAdSource.value, createAdRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded (@NonNull RewardedAd rewardedAd) {
                        admobRewardedAd = rewardedAd;
                        reportStatus("LOADED");
                        status.set(Status.READY);
                        Log.d(TAG, "Rewarded ad loaded: " + admobRewardedAd.getResponseInfo());
                    }

                    @Override
                    public void onAdFailedToLoad (@NonNull LoadAdError loadAdError) {
                        Log.w(TAG, "Failed to load rewarded ad: " + loadAdError);
                        handleLoadingError(loadAdError);
                    }
                });

                preloadStartTime = System.currentTimeMillis();
                reportStatus("PRELOAD");
            }
        });
    }

    // Queues the runnable for the libGDX thread; it runs later, not before this returns.
    public static void runOnGdxThread (Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    // Activity.runOnUiThread runs the runnable at once when already on the UI thread, otherwise
    // posts it.
    public static void runOnUiThread (Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    // The show callback is built on the calling thread; on the UI thread the ad is shown if
    // loaded, otherwise the game is told on the libGDX thread that nothing was shown.
    private void showInterstitialAdMob (AdImpressionCallback callback) {
        final FullScreenContentCallback fullScreenContentCallback = new AndroidShowAdCallback(this, callback);
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                if (admobInterstitialAd != null) {
                    admobInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                    admobInterstitialAd.show(getActivity());
                } else {
                    runOnGdxThread(new Runnable() {
                        @Override
                        public void run () {
                            callback.onAdvertisementFinished(false);
                        }
                    });
                }
            }
        });
    }

    private void showRewardedAdmob (AdImpressionCallback callback) {
        final FullScreenContentCallback fullScreenContentCallback = new AndroidShowAdCallback(this, callback);
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                if (admobRewardedAd != null) {
                    admobRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                    // The reward arrives through this listener, separate from the full-screen
                    // callback, so a watched rewarded ad yields onRewarded and, on dismissal,
                    // onAdvertisementFinished(true).
                    admobRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward (@NonNull RewardItem rewardItem) {
                            reportStatus("REWARDED");
                            runOnGdxThread(new Runnable() {
                                @Override
                                public void run () {
                                    callback.onRewarded();
                                }
                            });
                        }
                    });
                } else {
                    runOnGdxThread(new Runnable() {
                        @Override
                        public void run () {
                            callback.onAdvertisementFinished(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public Status getStatus () {
        return status.get();
    }

    // Shorthand for events that carry no extra fields.
    public void reportStatus (String event) {
        reportStatus(event, Collections.emptyMap());
    }

    // Uses the source chosen by the last preloadNext, so the api checked here matches the kind of
    // ad that was loaded.
    @Override
    public void show (AdImpressionCallback callback) {
        if ("ADMOB".equals(currentAdSource.api)) {
            showInterstitialAdMob(callback);
        } else if ("ADMOB_REWARDED".equals(currentAdSource.api)) {
            showRewardedAdmob(callback);
        } else {
            // Unlike the other not-shown paths, this call runs directly on the caller's thread
            // rather than being posted.
            callback.onAdvertisementFinished(false);// unsupported ad source api
        }
    }
}
