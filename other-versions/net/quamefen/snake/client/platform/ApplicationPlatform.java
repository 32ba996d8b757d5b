/*
 * Declares the host services the game client needs from its platform: fonts and textures, HTTP
 * service calls and web sockets, cookie-style local storage, ads and banners, payments,
 * notifications, analytics and app lifecycle. Operations that finish later return void and report
 * back through Consumer callbacks, with failures given to a BiConsumer as an Integer and a String.
 * Every method is abstract except onGameStarted and onGameFinished. Platform.init stores one
 * instance and Platform.get hands it to callers.
 */
package net.quamefen.snake.client.platform;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.quamefen.snake.client.NotificationManager;
import net.quamefen.snake.client.TermsService;
import net.quamefen.snake.client.payment.PaymentSystemManager;
import net.quamefen.snake.common.net.TrafficMeasurer;
import net.quamefen.snake.common.util.BiConsumer;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.Insets;
import net.quamefen.snake.engine.client.reflect.ProxyCallback;
import net.quamefen.snake.game.ConnectionType;
import net.quamefen.snake.game.FAdImpression;
import net.quamefen.snake.game.PlatformType;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;

public abstract class ApplicationPlatform {

  public abstract void addUnloadCallback(Runnable callback);

  public abstract void cancelAllTimers();

  public abstract void closeApp();

  /**
   * The returned impression copies the ad's source list as its fallback queue and leaves loading
   * status and showing to the platform subclass.
   */
  public abstract InterstitialAdImpression createAdImpression(FAdImpression ad);

  public abstract <T> T createProxy(Class<T> type, ProxyCallback cb);

  /**
   * The texture is passed to the callback rather than returned, so the caller must continue its
   * work inside the Consumer.
   */
  public abstract void createTextureFromBytes(final byte[] data, final Consumer<Texture> callback);

  /**
   * The Consumer receives the result as an untyped Object, so callers must cast it; the BiConsumer
   * receives an Integer and a String on failure.
   */
  public abstract void executeHttpServiceCall(FServiceCall<?> serviceCall, Consumer<Object> successCallback, BiConsumer<Integer, String> failCallback);

  public abstract String formatDecimal(String patter, float value);

  public abstract BannersManager getBannersManager();

  public abstract String getClientBuild();

  public abstract String getDeviceModel();

  public abstract BitmapFont getFont(int size);

  public abstract String getGamePanelSetting();

  public abstract ConnectionType getInternetConnectionType();

  public abstract List<String> getLanguages();

  public abstract String getLocalCookie(String key);

  public abstract NotificationManager getNotificationManager();

  public abstract PaymentSystemManager getPaymentSystemManager();

  public abstract PlatformType getPlatformType();

  public abstract String getPlatformVersion();

  public abstract Insets getSafeAreaInsets();

  public abstract void getSocialAuthCode(String socialName, Consumer<String> successCallback, Consumer<String> failCallback);

  public abstract TermsService getTermsService();

  public abstract TrafficMeasurer getTrafficMeasurer();

  public abstract String getUrl();

  public abstract Vector2 getWindowSize();

  public abstract void handleObsoleteClientError(FServiceError error);

  public abstract void handleUserBannedError();

  public abstract boolean hasInternetConnection();

  public abstract void loadTexture(String resourcePath, Consumer<Texture> callback);

  public abstract void log(String message);

  public abstract String md5(String source);

  /**
   * Empty hook, like onGameStarted, so a platform overrides either one only when it must react to
   * a game starting or ending.
   */
  public void onGameFinished() {
  }

  public void onGameStarted() {
  }

  public abstract boolean openBrowserPage(String url);

  public abstract void openSupportEmailWindow();

  /**
   * The returned socket is then driven through GameWebSocket.connect, send and close.
   */
  public abstract GameWebSocket openWebSocket(String url);

  public abstract boolean rateAppScreenWasShown();

  public abstract void removeLocalCookie(String key);

  /**
   * Если таймер уже запущен, он должен быть перезаписан.
   */
  public abstract void scheduleNonStackingTimer(Runnable callback, int delay);

  public abstract void sendGoogleAnalyticsEvent(String category, String action);

  public abstract void sendLocalEvents();

  public abstract void setAboutGameButtonVisibility(boolean visible);

  /**
   * Stores a value that getLocalCookie reads back and removeLocalCookie clears.
   */
  public abstract void setLocalCookie(String key, String value, long expires);

  public abstract void setNotificationEnabled(boolean enabled);

  public abstract void sharePartyLink(Rectangle buttonBounds);

  public abstract void showPixel(String pixelUrl);

  public abstract void showPopup(String header, String message, Consumer<String> callback);

  /**
   * Overload for a POST whose outcome the caller ignores; the next overload reports success and
   * failure the way executeHttpServiceCall does.
   */
  public abstract void simpleHttpPost(String url);

  public abstract void simpleHttpPost(String url, Consumer<Object> successCallback, BiConsumer<Integer, String> failCallback);

  public abstract StartFunnelService startFunnel();

  public abstract void switchCompatibility(String compatibility);
}
