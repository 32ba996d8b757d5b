/*
 * Defines the bridge between the shared libGDX game client and each host platform. Subclasses
 * supply the abstract members, which cover local cookie storage, timers, HTTP service calls and
 * web sockets, ads and payments, fonts and textures, window metrics, device facts and logging. The
 * concrete members are defaults. Video and web-view ads only log, banners come back null,
 * notifications use NotificationManager.DUMMY, and the game, privacy and local-event hooks do
 * nothing. openBrowserPage and the one-argument simpleHttpPost are built from getUrl and the
 * three-argument simpleHttpPost, so they work in any subclass that implements those.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.client.ads.Banner;
import net.quamefen.snake.client.ads.ModalAd;
import net.quamefen.snake.client.payment.PaymentSystemManager;
import net.quamefen.snake.common.UriUtils;
import net.quamefen.snake.common.net.TrafficMeasurer;
import net.quamefen.snake.common.util.BiConsumer;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.ads.BannerConfig;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.engine.client.boxlayout.Insets;
import net.quamefen.snake.engine.client.reflect.ProxyCallback;
import net.quamefen.snake.game.ConnectionType;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;

public abstract class ApplicationPlatform {
    /**
     * Empty hook, as is onGameFinished below; a subclass overrides only the ones it needs.
     */
    public void onGameStarted() {
    }

    public void onGameFinished() {
    }

    public abstract PlatformType getPlatformType();

    public abstract ConnectionType getInternetConnectionType();

    public abstract PaymentSystemManager getPaymentSystemManager();

    public abstract TermsService getTermsService();

    public abstract StartFunnelService startFunnel();

    public abstract TrafficMeasurer getTrafficMeasurer();

    public abstract String getUrl();

    public abstract String getLocalCookie(String name);

    public abstract void setLocalCookie(String name, String value, long expiresTime);

    public abstract void removeLocalCookie(String name);

    public abstract void setAboutGameButtonVisibility(boolean visible);

    public abstract void sharePartyLink(Rectangle uiParty);

    public abstract void openSupportEmailWindow();

    public void openBrowserPage(String uri) {
        // Resolves uri against getUrl() with UriUtils.relativeToAbsolute before libGDX opens it,
        // so callers can pass a path relative to that URL.
        Gdx.net.openURI(UriUtils.relativeToAbsolute(getUrl(), uri));
    }

    public abstract void closeApp();

    public NotificationManager getNotificationManager() {
        // The shared DUMMY instance is returned for platforms without notifications, so callers
        // never get null from this default.
        return NotificationManager.DUMMY;
    }

    public abstract boolean rateAppScreenWasShown();

    public abstract void setNotificationEnabled(boolean enabled);

    public void openPrivacySettings() {
    }

    public abstract void cancelAllTimers();

    public abstract void scheduleNonStackingTimer(Runnable callback, int delayMs);

    public abstract boolean hasInternetConnection();

    public abstract void handleUserBannedError();

    public abstract void handleObsoleteClientError(FServiceError error);

    public void showVideoAd(String clientId, int height, int width, String showAdXServer, AdCallback adCallback) {
        // The default only writes to log(); adCallback is never invoked, so a caller waiting on it
        // gets no completion on a platform that keeps this default.
        log("VIDEO NOT SUPPORTED");
    }

    public void showWebViewAd(String url, int height, int width, AdCallback adCallback) {
        // Like showVideoAd, this logs and leaves adCallback uncalled.
        log("WEBVIEW NOT SUPPORTED");
    }

    public abstract ModalAd createInterstitialModalAd(AdSource adSource);

    public abstract ModalAd createRewardedModalAd(AdSource adSource);

    public Banner createBanner(BannerConfig banner) {
        // Null means the platform shows no banners, so callers must check the result before using
        // it.
        return null;
    }

    public abstract void executeHttpServiceCall(FServiceCall call, Consumer<Object> onResult, BiConsumer<Integer, String> onServerError);

    public void simpleHttpPost(String request) {
        // Fire-and-forget form that passes null for both callbacks, so the three-argument
        // implementation must accept null handlers.
        simpleHttpPost(request, null, null);
    }

    public abstract void simpleHttpPost(String request, Consumer<Object> onResult, BiConsumer<Integer, String> onServerError);

    public abstract GameWebSocket openWebSocket(String webSocketUrl);

    public abstract void getSocialAuthCode(String authUrl, Consumer<String> onResult, Consumer<String> onError);

    public abstract String createUUID();

    public abstract void addUnloadCallback(Runnable callback);

    public abstract String getDeviceModel();

    public abstract String getPlatformVersion();

    public abstract String getClientBuild();

    public abstract List<String> getLanguages();

    public abstract <T> T createProxy(Class<T> interfaceClass, ProxyCallback pc);

    public abstract String md5(String value);

    public abstract BitmapFont getFont(int size);

    public abstract void loadTexture(String path, Consumer<Texture> onLoad, Consumer<Throwable> onFail);

    public abstract void createTextureFromBytes(byte[] bytes, Consumer<Texture> onLoad);

    public abstract void showPixel(String url);

    public abstract void showPopup(String message, String buttons, Consumer<String> handleResult);

    public abstract Vector2 getWindowSize();

    public abstract Insets getSafeAreaInsetsInUnits();

    public abstract String formatDecimal(String value, float val);

    public abstract String getGamePanelSetting();

    public abstract void sendGoogleAnalyticsEvent(String category, String action);

    /**
     * Also called by the default ad methods above, so every subclass needs a working
     * implementation.
     */
    public abstract void log(String message);

    /**
     * No-op unless a subclass overrides it.
     */
    public void sendLocalEvents() {
    }
}
