/*
 * Defines the abstract bridge between the shared game client and each host platform. Subclasses
 * provide HTTP service calls, plain posts and web sockets, local cookie storage and timers. They
 * also provide ads, banners, payments, fonts, textures, window and safe-area sizes, device facts
 * and logging. The concrete members are defaults: video and web-view ads only log,
 * createAdImpression returns null, and the game hooks do nothing. Music and sounds load from
 * bundled wav files through libGDX. openBrowserPage and the one-argument simpleHttpPost rely on
 * getUrl and the three-argument simpleHttpPost, so they work once those are implemented.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.client.ads.BannersManager;
import net.quamefen.snake.client.ads.ModalAd;
import net.quamefen.snake.client.payment.PaymentSystemManager;
import net.quamefen.snake.client.platform.InterstitialAdImpression;
import net.quamefen.snake.common.UriUtils;
import net.quamefen.snake.common.net.TrafficMeasurer;
import net.quamefen.snake.common.util.BiConsumer;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.engine.client.boxlayout.Insets;
import net.quamefen.snake.engine.client.reflect.ProxyCallback;
import net.quamefen.snake.game.ConnectionType;
import net.quamefen.snake.game.FAdImpression;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;

public abstract class ApplicationPlatform {
    public abstract String getUrl();

    public abstract String getGamePanelSetting();

    /**
     * Empty hooks, this one and onGameFinished; a subclass overrides them to react when a game
     * starts or ends.
     */
    public void onGameStarted() {
    }

    public void onGameFinished() {
    }

    public abstract NotificationManager getNotificationManager();

    public abstract TrafficMeasurer getTrafficMeasurer();

    public abstract void sendLocalEvents();

    public abstract void sendGoogleAnalyticsEvent(String category, String action);

    public abstract void openSupportEmailWindow();

    public abstract TermsService getTermsService();

    public abstract void showPixel(String pixel);

    /**
     * Открывает страницу, адрес которой берется относительно getUrl()
     */
    public void openBrowserPage(String relativeUrl) {
        Gdx.net.openURI(UriUtils.relativeToAbsolute(getUrl(), relativeUrl));
    }

    public void showVideoAd(String rewardProvided, int width, int height,
                            String videoId, AdCallback completer ) {
        // The default only calls log(); completer is never invoked, so a caller waiting on it gets
        // no result on platforms that keep this.
        log("VIDEO NOT SUPPORTED");
    }

    public void showWebViewAd(String url, int width, int height, AdCallback completer) {
        // Same default as showVideoAd: logs and leaves completer uncalled.
        log("WEBVIEW NOT SUPPORTED");
    }

    public abstract BitmapFont getFont(int index);

    public abstract Vector2 getWindowSize();

    public abstract Insets getSafeAreaInsetsInUnits();

    public abstract String formatDecimal(String format, float value);

    public abstract boolean rateAppScreenWasShown();

    public abstract GameWebSocket openWebSocket(String url);

    public abstract StartFunnelService startFunnel();

    /**
     * @param currentActor - bounds кнопки приглашения
     */
    public abstract void sharePartyLink(Rectangle currentActor);

    public abstract void executeHttpServiceCall(FServiceCall fServiceCall, Consumer<Object> onSuccess, BiConsumer<Integer, String> onError);

    public abstract void simpleHttpPost(String url, Consumer<Object> onSuccess, BiConsumer<Integer, String> onError);

    public void simpleHttpPost(String url) {
        // Passes null for both callbacks, so every implementation of the three-argument form must
        // tolerate null handlers.
        simpleHttpPost(url, null, null);
    }

    public abstract String getLocalCookie(String name);

    public abstract void setLocalCookie(String name, String value, long ttlMillis);

    public abstract void removeLocalCookie(String name);

    public abstract void scheduleNonStackingTimer(Runnable action, int delayMs);

    public abstract void cancelAllTimers();

    public abstract void loadTexture(String url, Consumer<Texture> onLoaded, Consumer<Throwable> onError);

    public abstract void createTextureFromBytes(byte[] bytes, Consumer<Texture> onLoaded);

    /**
     * The default ad methods above call this, so each subclass must implement it.
     */
    public abstract void log(String format);

    public abstract <T> T createProxy(Class<T> interfaceType, ProxyCallback proxyCallback);

    public abstract String createUUID();

    public abstract ConnectionType getInternetConnectionType();

    public abstract boolean hasInternetConnection();

    public abstract String getClientBuild();

    public abstract String getPlatformVersion();

    public abstract List<String> getLanguages();

    public abstract PlatformType getPlatformType();

    public abstract String getDeviceModel();

    /**
     * Оповестить приложение что версия клиента является устаревшей.
     */
    public abstract void handleObsoleteClientError(FServiceError error);

    public abstract void handleUserBannedError();

    public abstract void getSocialAuthCode(String listener, Consumer<String> onSuccess, Consumer<String> onError);

    public abstract String md5(String s);

    public abstract void showPopup(String messageId, String time, Consumer<String> onClosed);

    public abstract void setAboutGameButtonVisibility(boolean visible);

    public abstract BannersManager getBannersManager();

    public abstract PaymentSystemManager getPaymentSystemManager();

    public abstract void addUnloadCallback(Runnable onUnload);

    public abstract ModalAd createInterstitialModalAd(AdSource adSource);

    public abstract ModalAd createRewardedModalAd(AdSource adSource);

    /**
     * Переключение на другой клиент.
     */
    public abstract void switchCompatibility(String alias);

    public abstract void closeApp();

    /**
     * Gift-booster reminders are shown only while the game is paused.
     */
    public abstract void setNotificationEnabled(boolean enabled);

    /**
     * The interstitial of the portal's impression design (AdsManager); null where the platform
     * shows none.
     */
    public InterstitialAdImpression createAdImpression(FAdImpression impression) {
        return null;
    }

    /**
     * The game's music and sounds, at assets/sound/NAME.wav like the other game assets.
     */
    public Music createMusic(String name) {
        // Uses an internal file handle, so the wav must be packaged with the app. libGDX Music
        // streams its data, which suits long tracks.
        return Gdx.audio.newMusic(Gdx.files.internal("assets/sound/" + name + ".wav"));
    }

    public Sound createSound(String name) {
        // libGDX Sound loads the whole clip into memory, which suits short effects; it reads the
        // same assets/sound/NAME.wav location as createMusic.
        return Gdx.audio.newSound(Gdx.files.internal("assets/sound/" + name + ".wav"));
    }

    public abstract boolean shouldPlayUISounds();
}
