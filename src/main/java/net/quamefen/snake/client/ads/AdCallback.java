package net.quamefen.snake.client.ads;

/**
 * What happens to a modal ad while it is shown; each step does nothing unless overridden.
 */
public abstract class AdCallback {
    public void onBeforeOpen() {
    }

    public void onOpened() {
    }

    public void onClicked() {
    }

    public void onRewarded() {
    }

    public void onFinished(boolean success) {
    }

    public void onFailedToShow(int code) {
    }

    public void onNoFill() {
    }

    public void onBlocked() {
    }
}
