/*
 * Forwards each AdImpressionCallback event unchanged to a wrapped callback, so a subclass can
 * override single events and leave the rest delegated.
 */
package net.garlelor.snake.client.platform;

public class AdImpressionCallbackWrapper implements AdImpressionCallback {
    /**
     * No null check is made, so a null inner makes every event call throw NullPointerException.
     */
    public final AdImpressionCallback inner;

    public AdImpressionCallbackWrapper(AdImpressionCallback inner) {
        this.inner = inner;
    }

    @Override
    public void onAdDisplayFailed(final int state) {
        inner.onAdDisplayFailed(state);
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
    public void onAdvertisementFinished(final boolean success) {
        inner.onAdvertisementFinished(success);
    }

    @Override
    public void onRewarded() {
        inner.onRewarded();
    }
}
