// Stand-in for the Mobile Ads SDK's MobileAds: initializes at once, and ad loads succeed unless a test calls failNextLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

public class MobileAds {

    private static final Queue<Integer> loadErrors = new ArrayDeque<>();
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        runOnMainThread(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * For tests: the next ad load, of any kind, fails with this error code (one load per call).
     */
    public static void failNextLoad(int errorCode) {
        loadErrors.add(errorCode);
    }

    /**
     * Answers an ad load on the main thread: loaded, or failed with the error a test asked for.
     */
    static void answerLoad(Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        Integer code = loadErrors.poll();
        runOnMainThread(() -> {
            if (code == null) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError(code, "Load made to fail by a test"));
            }
        });
    }

    /**
     * The SDK calls the app back on the main thread.
     */
    static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
