/*
 * Forwards every AdImpressionCallback event unchanged to the wrapped callback, so a subclass can
 * override single events and call super to keep forwarding the rest.
 */
package net.quamefen.snake.client.platform;

public class AdImpressionCallbackWrapper implements AdImpressionCallback {

  /**
   * Not null-checked, so a null inner makes every forwarded call throw NullPointerException.
   */
  public final AdImpressionCallback inner;

  public AdImpressionCallbackWrapper(AdImpressionCallback inner) {
    this.inner = inner;
  }

  @Override
  public void onAdDisplayFailed(int errorCode) {
    inner.onAdDisplayFailed(errorCode);
  }

  @Override
  public void onAdvertisementCanceled() {
    inner.onAdvertisementCanceled();
  }

  @Override
  public void onAdvertisementContentPauseRequested() {
    inner.onAdvertisementContentPauseRequested();
  }

  @Override
  public void onAdvertisementFinished(boolean success) {
    inner.onAdvertisementFinished(success);
  }

  @Override
  public void onRewarded() {
    inner.onRewarded();
  }
}
