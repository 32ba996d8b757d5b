/*
 * Base of a full-screen ad tied to one source; subclasses supply the loading and the showing, and
 * report what happened through callbacks.
 */
package net.quamefen.snake.client.ads;

import java.util.Map;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.ads.AdSource;

/**
 * A full-screen ad from one source: loaded first, then shown once.
 */
public abstract class ModalAd {
    public final AdSource source;

    public ModalAd(AdSource source) {
        this.source = source;
    }

    /**
     * Forwards to doLoad unchanged; a failure's details arrive as string key-value pairs.
     */
    public void load(Runnable onLoaded, Runnable onNoAds, Consumer<Map<String, String>> onFailedToLoad) {
        doLoad(onLoaded, onNoAds, onFailedToLoad);
    }

    public abstract void doLoad(Runnable onLoaded, Runnable onNoAds, Consumer<Map<String, String>> onFailedToLoad);

    public abstract void show(AdCallback callback);
}
