/*
 * Shows a video ad modally. Loading fetches the file at the source value through the mobile HTTP
 * cache and keeps the local file name it returns. Showing passes that file name, the countdown and
 * the click URL to the platform video player. The constructor reads optional countdown parameters
 * from the source. show relies on the file name set by a successful doLoad, so a load must succeed
 * first.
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
  private String fileName;

  public VideoModalAd(AdSource source, boolean rewarded) {
    super(source);
    this.rewarded = rewarded;
    CountdownAdParams params = (CountdownAdParams) source.params;
    if (params != null) {
      if (params.clickUrl != null) {
        // The {deviceInfo} placeholder is removed, not filled in. With no params or no click URL,
        // clickUrl stays null.
        this.clickUrl = params.clickUrl.replace("{deviceInfo}", "");
      }
      this.closeAfterSeconds = params.closeAfterSeconds;
    }
  }

  @Override
  public void doLoad(final Runnable onSuccess, Runnable onFailedToShow, final Consumer<Map<String, String>> onFailedToLoad) {
    Platform.get().log("Loading " + source.value);
    GdxHttpCacheMobile.getFile(source.value, new Consumer<String>() {
      @Override @SuppressWarnings("NullableProblems")
      public void accept(String fileName) {
        // The file name is stored before onSuccess runs, so a show started from that callback
        // already sees it.
        VideoModalAd.this.fileName = fileName;
        onSuccess.run();
      }
    }, new Consumer<String>() {
      @Override @SuppressWarnings("NullableProblems")
      public void accept(String error) {
        Platform.get().log("Failed to load " + source.value + ": " + error);
        // Failure is reported as a one-entry map whose info key holds the error text.
        // onFailedToShow is never called here.
        onFailedToLoad.accept(Maps.<String, String>newHashMap().put("info", error).build());
      }
    });
  }

  @Override
  public void show(final AdCallback callback) {
    Platform.get().log("Displaying " + fileName);
    // The third argument is the countdown again for rewarded ads and 0 otherwise. For example, a
    // countdown of 15 gives 15, 15 when rewarded and 15, 0 when not.
    Platform.get().showVideoAd(fileName, closeAfterSeconds, rewarded ? closeAfterSeconds : 0, clickUrl, callback);
  }
}
