/*
 * Web view ad whose source value goes straight to the platform at show time. The countdown is
 * passed along with it, and for rewarded ads the same value is repeated as a second timing
 * argument.
 */
package net.quamefen.snake.client.ads;

import java.util.Map;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.ads.CountdownAdParams;

/**
 * Displays a webview/banner with close button.
 * Nothing has to be loaded beforehand.
 */
public class WebViewModalAd extends ModalAd {
    private final boolean rewarded;
    private int closeAfterSeconds;

    public WebViewModalAd(AdSource source, boolean rewarded) {
        super(source);
        this.rewarded = rewarded;
        CountdownAdParams params = (CountdownAdParams) source.params;
        if (params != null) {
            // With no params, the countdown is 0.
            closeAfterSeconds = params.closeAfterSeconds;
        }
    }

    @Override
    public void doLoad(Runnable onSuccess, Runnable onNoAds, Consumer<Map<String, String>> onFailedToLoad) {
        // Success is reported synchronously, before doLoad returns, so callers must be ready to
        // handle the callback during the call itself.
        onSuccess.run();
    }

    @Override
    public void show(AdCallback callback) {
        // The third argument is closeAfterSeconds when rewarded and 0 otherwise. For example, a
        // countdown of 5 gives 5 or 0.
        Platform.get().showWebViewAd(source.value, closeAfterSeconds, rewarded ? closeAfterSeconds : 0, callback);
    }
}
