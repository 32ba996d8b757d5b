/*
 * Declares the events an ad impression reports back while it is shown: content pause, finish,
 * display failure, cancellation and reward.
 */
package net.garlelor.snake.client.platform;

public interface AdImpressionCallback {
    void onAdvertisementContentPauseRequested();
    void onAdvertisementFinished(boolean success);
    void onAdDisplayFailed(int state);
    void onAdvertisementCanceled();
    void onRewarded();
}
