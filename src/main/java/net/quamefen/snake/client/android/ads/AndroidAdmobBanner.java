/*
 * Shows an AdMob banner view in the game activity's layout, pinned to the top, and to the left
 * when the config's place text contains "Left", else to the right. Each request from the banner
 * base class is posted as an AdmobBannerRunnable to the Android main thread. The public static
 * methods take the banner as their argument and do the view work. The view is made lazily on the
 * first load and starts hidden. The SDK's load results are posted back to the libGDX thread as
 * statuses.
 */
package net.quamefen.snake.client.android.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import net.quamefen.snake.client.ads.BannerMobile;
import net.quamefen.snake.client.android.AndroidGameActivity;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.ads.BannerConfig;

/**
 * An AdMob banner view over the game view, at the left or right top corner as its place says. The
 * view is made, shown, hidden and destroyed on the Android main thread.
 */
public class AndroidAdmobBanner extends BannerMobile {
    /**
     * Null until the first load and again after destroy; the show, hide and destroy methods do
     * nothing while it is null.
     */
    private AdView adView;

    public AndroidAdmobBanner(BannerConfig bannerConfig) {
        super(bannerConfig);
    }

    @Override
    public void doLoad() {
        AndroidAdmobModalAd.runOnUiThread(new AdmobBannerRunnable(this, 2));
    }

    @Override
    public void doUnload() {
        AndroidAdmobModalAd.runOnUiThread(new AdmobBannerRunnable(this, 3));
    }

    @Override
    public void doUpdateVisibility() {
        // The kind is chosen from shouldBeVisible as it stands when this is called.
        AndroidAdmobModalAd.runOnUiThread(new AdmobBannerRunnable(this, shouldBeVisible ? 0 : 1));
    }

    public static void showOnUiThread(AndroidAdmobBanner banner) {
        if (banner.adView != null) {
            banner.adView.setVisibility(View.VISIBLE);
        }
    }

    public static void hideOnUiThread(AndroidAdmobBanner banner) {
        if (banner.adView != null) {
            banner.adView.setVisibility(View.GONE);
        }
    }

    public static void loadOnUiThread(final AndroidAdmobBanner banner) {
        // A repeated load reuses the existing view and only requests a fresh ad.
        if (banner.adView == null) {
            AndroidGameActivity activity = AndroidGameActivity.getActivity();
            banner.adView = new AdView(activity);
            banner.adView.setAdUnitId(banner.bannerConfig.source.value);
            banner.adView.setAdSize(AdSize.BANNER);
            banner.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AndroidAdmobModalAd.runOnGdxThread(() -> banner.reportStatus("LOADED"));
                }

                @Override
                public void onAdFailedToLoad(final LoadAdError loadAdError) {
                    // The failure status carries only the numeric AdMob error code, under "code".
                    AndroidAdmobModalAd.runOnGdxThread(() -> banner.reportStatus("ERROR",
                            Maps.<String, String>newHashMap().put("code", String.valueOf(loadAdError.getCode())).build()));
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // String.valueOf turns a null place into "null", so a banner with no place goes to the
            // right corner.
            params.addRule(String.valueOf(banner.bannerConfig.place).contains("Left") ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            activity.getLayout().addView(banner.adView, params);
            // New views start as GONE; only a later visibility update makes them visible.
            hideOnUiThread(banner);
        }
        banner.adView.loadAd(new AdRequest.Builder().build());
    }

    public static void destroyOnUiThread(AndroidAdmobBanner banner) {
        if (banner.adView != null) {
            ((ViewGroup) banner.adView.getParent()).removeView(banner.adView);
            banner.adView.destroy();
            banner.adView = null;
        }
    }
}
