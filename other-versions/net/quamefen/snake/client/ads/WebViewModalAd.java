/*
 * Modal ad that needs no preloading. doLoad reports success at once, and show passes the source
 * value with the countdown settings to the platform web view.
 */
package net.quamefen.snake.client.ads;

import java.util.Map;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.ads.CountdownAdParams;

public class WebViewModalAd extends ModalAd {

  private final boolean rewarded;
  private int closeAfterSeconds;

  public WebViewModalAd(AdSource source, boolean rewarded) {
    super(source);
    this.rewarded = rewarded;
    CountdownAdParams params = (CountdownAdParams) source.params;
    if (params != null) {
      // Without params, closeAfterSeconds stays 0.
      this.closeAfterSeconds = params.closeAfterSeconds;
    }
  }

  @Override
  public void doLoad(Runnable onSuccess, Runnable onFailedToShow, Consumer<Map<String, String>> onFailedToLoad) {
    onSuccess.run();
  }

  @Override
  public void show(AdCallback callback) {
    // The third argument is closeAfterSeconds for rewarded ads and 0 otherwise.
    Platform.get().showWebViewAd(source.value, closeAfterSeconds, rewarded ? closeAfterSeconds : 0, callback);
  }
}
