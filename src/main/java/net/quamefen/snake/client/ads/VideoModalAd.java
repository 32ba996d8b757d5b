/*
 * Modal video ad. doLoad asks the mobile HTTP cache for the file at the source value and keeps the
 * local file name it hands back. show gives that name, the countdown and the click URL to the
 * platform video player. The constructor reads optional countdown parameters from the source. show
 * uses whatever file name a successful load stored, so a load must succeed before show is called.
 */
package net.quamefen.snake.client.ads;

import java.util.Map;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.http.GdxHttpCacheMobile;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.ads.CountdownAdParams;

public class VideoModalAd extends ModalAd {

    private final boolean rewarded;
    private String clickUrl;
    private int closeAfterSeconds;

    /**
     * Local file name from the HTTP cache. It is null until a load succeeds, and show passes it on
     * as it is.
     */
    private String fileName;

    public VideoModalAd(AdSource source, boolean rewarded) {
        super(source);
        this.rewarded = rewarded;

        CountdownAdParams params = (CountdownAdParams) source.params;
        if (params != null) {
            if (params.clickUrl != null) {
                // strip the {deviceInfo} placeholder from the click url
                clickUrl = params.clickUrl.replace("{deviceInfo}", "");
            }
            // Without params, closeAfterSeconds stays 0 and clickUrl stays null.
            closeAfterSeconds = params.closeAfterSeconds;
        }
    }

    @Override
    public void doLoad(Runnable onSuccess, Runnable onNoAds, Consumer<Map<String, String>> onFailedToLoad) {
        Platform.get().log("Loading " + source.value);
        // onNoAds is never called here. The only outcomes are onSuccess after the file name is
        // stored, or onFailedToLoad.
        GdxHttpCacheMobile.getFile(source.value, new Consumer<String>() {
            @Override
            public void accept(String fileName) {
                VideoModalAd.this.fileName = fileName;
                onSuccess.run();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String error) {
                Platform.get().log("Failed to load " + source.value + ": " + error);
                // The error text goes into a one-entry map under the info key.
                onFailedToLoad.accept(Maps.<String, String>newHashMap().put("info", error).build());
            }
        });
    }

    @Override
    public void show(AdCallback callback) {
        Platform.get().log("Displaying " + fileName);
        // closeAfterSeconds is passed twice for rewarded ads; otherwise 0 takes its place as the
        // third argument. For example, a value of 10 gives (10, 10) when rewarded and (10, 0) when
        // not.
        Platform.get().showVideoAd(
                fileName,
                closeAfterSeconds,
                rewarded ? closeAfterSeconds : 0,
                clickUrl,
                callback);
    }
}
