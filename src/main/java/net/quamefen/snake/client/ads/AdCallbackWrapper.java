/*
 * Each override forwards its arguments unchanged to the wrapped callback. A subclass can override
 * any of these methods and call super to still reach the wrapped callback.
 */
package net.quamefen.snake.client.ads;

/**
 * Non-final wrapper that delegates every callback to another AdCallback.
 */
public class AdCallbackWrapper extends AdCallback {

  /**
   * Must not be null, because every method dereferences it without a check.
   */
  private final AdCallback inner;

  public AdCallbackWrapper(AdCallback inner) {
    this.inner = inner;
  }

  @Override
  public void onBeforeOpen() {
    inner.onBeforeOpen();
  }

  @Override
  public void onBlocked() {
    inner.onBlocked();
  }

  @Override
  public void onClicked() {
    inner.onClicked();
  }

  @Override
  public void onFailedToShow(int code) {
    inner.onFailedToShow(code);
  }

  @Override
  public void onFinished(boolean success) {
    inner.onFinished(success);
  }

  @Override
  public void onNoFill() {
    inner.onNoFill();
  }

  @Override
  public void onOpened() {
    inner.onOpened();
  }

  @Override
  public void onRewarded() {
    inner.onRewarded();
  }
}
