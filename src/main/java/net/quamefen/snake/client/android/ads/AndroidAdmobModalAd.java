package net.quamefen.snake.client.android.ads;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.Map;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.client.ads.ModalAd;
import net.quamefen.snake.client.android.AndroidGameActivity;
import net.quamefen.snake.client.android.AndroidInterstitialAdImpression;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.ads.AdSource;

/**
 * A full-screen AdMob ad of one source, whose value is the ad unit id. The SDK is called on the
 * Android main thread, and the game hears back on the libGDX thread.
 */
public abstract class AndroidAdmobModalAd<T> extends ModalAd {
    /**
     * The AdCallbackRunnable kind that tells the game an ad was shown without being loaded.
     */
    private final int notLoadedKind;
    private T ad;
    private Runnable onLoaded;
    private Runnable onNoAds;
    private Consumer<Map<String, String>> onFailedToLoad;

    public AndroidAdmobModalAd(AdSource source, int notLoadedKind) {
        super(source);
        this.notLoadedKind = notLoadedKind;
    }

    /**
     * Starts the SDK's load of the ad, on the main thread; its answer goes to loaded or
     * failedToLoad.
     */
    protected abstract void loadAd(AdRequest request);

    /**
     * Shows the loaded ad, on the main thread.
     */
    protected abstract void showAd(T ad, AdCallback callback);

    @Override
    public void doLoad(Runnable onLoaded, Runnable onNoAds, Consumer<Map<String, String>> onFailedToLoad) {
        this.onLoaded = onLoaded;
        this.onNoAds = onNoAds;
        this.onFailedToLoad = onFailedToLoad;
        runOnUiThread(() -> loadAd(new AdRequest.Builder().build()));
    }

    protected void loaded(T ad) {
        this.ad = ad;
        runOnGdxThread(onLoaded);
    }

    protected void failedToLoad(final LoadAdError error) {
        runOnGdxThread(() -> {
            // No fill is no failure: the manager goes on to its next source
            if (error.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                onNoAds.run();
            } else {
                onFailedToLoad.accept(Maps.<String, String>newHashMap()
                        .put("code", String.valueOf(error.getCode()))
                        .put("type", AndroidInterstitialAdImpression.admobErrorCodeToString(error.getCode()))
                        .put("info", error.toString())
                        .build());
            }
        });
    }

    @Override
    public void show(final AdCallback callback) {
        runOnUiThread(() -> {
            if (ad != null) {
                showAd(ad, callback);
                ad = null;
            } else {
                runOnGdxThread(new AdCallbackRunnable(callback, notLoadedKind));
            }
        });
    }

    /**
     * Shown without a loaded ad: the game still hears that it finished, unsuccessfully.
     */
    public static void notifyFinished(AdCallback callback) {
        callback.onFinished(false);
    }

    public static AndroidGameActivity getActivity() {
        return AndroidGameActivity.getActivity();
    }

    public static void runOnGdxThread(Runnable task) {
        Gdx.app.postRunnable(task);
    }

    public static void runOnUiThread(Runnable task) {
        getActivity().runOnUiThread(task);
    }
}
