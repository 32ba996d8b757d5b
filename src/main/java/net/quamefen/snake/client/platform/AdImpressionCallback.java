/*
 * Reports ad outcomes: failure code, cancellation, content pause, finish with a success flag, or a
 * reward.
 */
package net.quamefen.snake.client.platform;

public interface AdImpressionCallback {

  void onAdDisplayFailed(int errorCode);

  void onAdvertisementCanceled();

  void onAdvertisementContentPauseRequested();

  void onAdvertisementFinished(boolean success);

  void onRewarded();
}
