/*
 * Defines the platform layer the game client calls for everything host-specific: window and
 * safe-area size, fonts and textures, timers, local cookies, HTTP and web-socket traffic, social
 * login codes, analytics, popups, and the managers for notifications, banners, payments, terms and
 * ad impressions. A concrete subclass must supply every abstract method; only onGameStarted and
 * onGameFinished have default empty bodies. Results such as textures, service-call replies and
 * auth codes come back through Consumer callbacks rather than return values, so callers continue
 * their work inside those callbacks. Platform holds the single instance in use.
 */
package net.garlelor.snake.client.platform;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.garlelor.snake.client.NotificationManager;
import net.garlelor.snake.client.TermsService;
import net.garlelor.snake.client.payment.PaymentSystemManager;
import net.garlelor.snake.common.net.TrafficMeasurer;
import net.garlelor.snake.common.util.BiConsumer;
import net.garlelor.snake.common.util.Consumer;
import net.garlelor.snake.engine.client.boxlayout.Insets;
import net.garlelor.snake.engine.client.reflect.ProxyCallback;
import net.garlelor.snake.game.ConnectionType;
import net.garlelor.snake.game.FAdImpression;
import net.garlelor.snake.game.PlatformType;
import net.garlelor.snake.game.service.FServiceCall;
import net.garlelor.snake.game.service.FServiceError;

public abstract class ApplicationPlatform {
    public abstract Vector2 getWindowSize();
    public abstract PlatformType getPlatformType();

    public abstract void cancelAllTimers();
    /**
     * The delay is given in whole seconds as an int; cancelAllTimers is the matching way to clear
     * what was scheduled.
     */
    public abstract void scheduleNonStackingTimer(Runnable runnable, int seconds);

    public abstract BitmapFont getFont(int size);
    public abstract Insets getSafeAreaInsets();
    /**
     * Both texture sources, a URL here and raw bytes below, deliver the Texture to the callback
     * instead of returning it.
     */
    public abstract void loadTexture(String url, Consumer<Texture> callback);
    public abstract void createTextureFromBytes(byte[] data, Consumer<Texture> callback);

    public abstract String md5(String string);
    public abstract <T> T createProxy(Class<T> interfaze, ProxyCallback callback);

    public abstract void log(String message);

    public abstract String getClientBuild();
    public abstract String getPlatformVersion();

    public abstract boolean openBrowserPage(String url);
    public abstract void sharePartyLink(Rectangle anchor);
    public abstract void switchCompatibility(String gameId);
    public abstract void closeApp();

    /**
     * Local cookie store keyed by name; setLocalCookie takes its expiry as a long and
     * getLocalCookie returns the stored value as a String.
     */
    public abstract String getLocalCookie(String name);
    public abstract void setLocalCookie(String name, String value, long expires);
    public abstract void removeLocalCookie(String name);

    public abstract void sendLocalEvents();

    public abstract String getGamePanelSetting();
    public abstract void setAboutGameButtonVisibility(boolean visible);

    /**
     * Success hands over the reply as a plain Object that the caller must cast; failure hands over
     * an Integer code and a String message.
     */
    public abstract void executeHttpServiceCall(FServiceCall serviceCall,
                                                Consumer<Object> onSuccess, BiConsumer<Integer, String> onError);
    /**
     * The one-argument overload gives the caller no success or error callback, so its outcome is
     * not observable from here.
     */
    public abstract void simpleHttpPost(String url);
    public abstract void simpleHttpPost(String url, Consumer<Object> onSuccess, BiConsumer<Integer, String> onError);
    /**
     * Both outcomes arrive as a String, one through onSuccess and one through onError.
     */
    public abstract void getSocialAuthCode(String socialNetwork, Consumer<String> onSuccess, Consumer<String> onError);
    public abstract List<String> getLanguages();
    public abstract void sendGoogleAnalyticsEvent(String source, String action);
    public abstract void showPixel(String url);
    public abstract String getUrl();

    public abstract String getDeviceModel();
    public abstract ConnectionType getInternetConnectionType();
    public abstract boolean hasInternetConnection();

    /**
     * Default no-op hooks; subclasses override them only if they need to act when a game starts or
     * ends.
     */
    public void onGameStarted() {}
    public void onGameFinished() {}

    public abstract void openSupportEmailWindow();
    public abstract void handleUserBannedError();
    public abstract void handleObsoleteClientError(FServiceError error);
    public abstract void addUnloadCallback(Runnable runnable);

    public abstract void showPopup(final String message, final String type, Consumer<String> onOk);
    public abstract boolean rateAppScreenWasShown();

    public abstract NotificationManager getNotificationManager();
    public abstract void setNotificationEnabled(boolean enabled);
    public abstract BannersManager getBannersManager();
    /**
     * Returns an unconnected GameWebSocket; connect must still be called on it with its callbacks
     * before send is used.
     */
    public abstract GameWebSocket openWebSocket(String ticket);
    public abstract StartFunnelService startFunnel();
    public abstract TermsService getTermsService();
    public abstract String formatDecimal(String format, float amount);
    public abstract TrafficMeasurer getTrafficMeasurer();
    public abstract PaymentSystemManager getPaymentSystemManager();
    /**
     * Wraps the server impression in the platform's own InterstitialAdImpression subclass.
     */
    public abstract InterstitialAdImpression createAdImpression(FAdImpression impression);
}
