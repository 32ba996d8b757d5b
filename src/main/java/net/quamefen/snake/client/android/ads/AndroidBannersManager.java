package net.quamefen.snake.client.android.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ads.BannersManager;
import net.quamefen.snake.config.ads.AdApi;
import net.quamefen.snake.config.ads.BannerConfig;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.SharedConfig;

/**
 * The AdMob banners of the mode the game is in: the config's Android game banners in a match, its
 * Android portal banners in the menus (of these only the AdMob ones; the menu draws the others).
 * refresh loads them anew; they show while the game asks for banners and, in the menus, while a
 * screen with banner places is up.
 */
public class AndroidBannersManager extends BannersManager {
    private final List<AndroidAdmobBanner> banners = new ArrayList<>();
    private boolean visibilityRequested;
    private boolean screenWithBanners;

    @Override
    public void refresh() {
        for (AndroidAdmobBanner banner : banners) {
            banner.unload();
        }
        banners.clear();
        if (!SharedConfig.isAssigned()) {
            return;
        }
        Map<PlatformType, List<BannerConfig>> bannerAds = gameMode ? SharedConfig.i().gameBannerAds : SharedConfig.i().portalBannerAds;
        List<BannerConfig> configs = bannerAds == null ? null : bannerAds.get(PlatformType.ANDROID);
        if (configs != null) {
            for (BannerConfig config : configs) {
                if (config.source != null && AdApi.ADMOB.name().equals(config.source.api)) {
                    AndroidAdmobBanner banner = new AndroidAdmobBanner(config);
                    banners.add(banner);
                    banner.load();
                }
            }
        }
        updateBanners();
    }

    @Override
    public void requestVisibility(boolean visible) {
        visibilityRequested = visible;
        updateBanners();
    }

    @Override
    public void updateVisibility(boolean portalActivated) {
        screenWithBanners = portalActivated;
        updateBanners();
    }

    private void updateBanners() {
        for (AndroidAdmobBanner banner : banners) {
            banner.updateVisibility(visibilityRequested && (gameMode || screenWithBanners));
        }
    }
}
