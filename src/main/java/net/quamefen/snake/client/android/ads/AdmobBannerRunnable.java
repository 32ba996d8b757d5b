/*
 * Wraps one banner operation in a Runnable, and the action number chooses which static
 * AndroidAdmobBanner method receives the stored banner.
 */
package net.quamefen.snake.client.android.ads;

public final class AdmobBannerRunnable implements Runnable {
    // Selects which banner action runs
    public final int action;
    public final AndroidAdmobBanner banner;

    public AdmobBannerRunnable(AndroidAdmobBanner banner, int action) {
        this.action = action;
        this.banner = banner;
    }

    @Override
    public final void run() {
        // Actions 0, 1 and 2 pick show, hide and load. Any other value falls through to
        // destroyOnUiThread.
        switch (this.action) {
            case 0:
                AndroidAdmobBanner.showOnUiThread(banner);
                return;
            case 1:
                AndroidAdmobBanner.hideOnUiThread(banner);
                return;
            case 2:
                AndroidAdmobBanner.loadOnUiThread(banner);
                return;
            default:
                AndroidAdmobBanner.destroyOnUiThread(banner);
                return;
        }
    }
}
