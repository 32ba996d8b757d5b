/*
 * Implements the shared platform contract for mobile builds: HTTP service calls, font generation,
 * texture downloads, local cookies, timers and queued local events, with openMobileMarket left to
 * subclasses. Service calls are serialized with the one JavaSerializer built in the constructor,
 * posted by doHttpPost to the portal base URL, and decoded with it again. The same serializer and
 * traffic measurer are handed to every web socket that openWebSocket creates. The portal base URL
 * is resolved lazily on first use and cached, so HTTP posts and texture URLs share it.
 * Constructing the platform installs a process-wide cookie manager.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.math.Vector2;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.quamefen.snake.client.ApplicationPlatform;
import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.GameWebSocket;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.StartFunnelService;
import net.quamefen.snake.client.TermsService;
import net.quamefen.snake.client.ads.AdmobConsentManager;
import net.quamefen.snake.client.http.GdxHttpClient;
import net.quamefen.snake.client.http.GdxHttpResponseHandler;
import net.quamefen.snake.client.protocol.GameSerializerMeta;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.client.util.GdxUtils;
import net.quamefen.snake.client.util.TaskScheduler;
import net.quamefen.snake.common.UriUtils;
import net.quamefen.snake.common.net.TrafficMeasurer;
import net.quamefen.snake.common.util.BiConsumer;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.common.util.TriConsumer;
import net.quamefen.snake.engine.client.boxlayout.Insets;
import net.quamefen.snake.engine.client.reflect.ProxyCallback;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.game.GameSerializerFactory;
import net.quamefen.snake.game.command.FEnterGame;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.service.ClientKnownException;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;
import net.quamefen.snake.protocol.Version;

public abstract class MobileApplicationPlatform extends ApplicationPlatform {

    /**
     * Glyph set baked into every generated font; getFont appends script-specific Unicode ranges
     * for Hindi, Thai and Vietnamese locales, and a character outside the final set has no glyph
     * in the font.
     */
    public static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyz" +
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
        "абвгдеёжзийклмнопрстуфхцчшщъыьэюя" +
        "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ" +
        "áàâäãąæćçčďđéèêěëęğíıiïîłńñňóòôõöœřśşšťúùûůüýÿźžżÁÀÂÄÃĄÆĆÇČĎĐÉÈÊĚËĘĞÍIİÏÎŁŃÑŇÓÒÔÕÖŒŘŚŞŠŤÚÙÛŮÜÝŸŹŽŻ" + // Latin letters with diacritics
        "іїєґІЇЄҐ" + // Ukrainian
        "1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*€©";

    /**
     * Two %s slots, for build then user id; getSupportEmailSubject builds the same text by
     * concatenation.
     */
    public static final String SUPPORT_EMAIL_SUBJECT = "Build: %s, User: %s";

    /**
     * Casts the globally registered platform, so it throws ClassCastException unless a
     * MobileApplicationPlatform subclass is the registered one.
     */
    public static MobileApplicationPlatform get() {
        return (MobileApplicationPlatform) Platform.get();
    }

    /**
     * Chooses the production portal URL, and when false lets a marker file on external storage
     * override the portal URL.
     */
    protected final boolean releaseBuild;
    private String portalBaseUrl;
    protected final AdmobConsentManager admobConsentManager;
    /**
     * Keeps sendLocalEvents from starting overlapping uploads; set before events are loaded and
     * cleared on every exit path.
     */
    private boolean localEventsUpdateInProgress;
    private final MobileLocalCookies localCookies;
    private final JavaSerializer serializer;
    private final TrafficMeasurer trafficMeasurer = new TrafficMeasurer(1000);
    private final StartFunnelService startFunnelService = new MobileStartFunnelService();
    private final TermsServiceMobile termsService = new TermsServiceMobile();

    /**
     * admobConsentManager may be null; each method here that uses it checks for null first.
     */
    public MobileApplicationPlatform(MobileLocalCookies localCookies, AdmobConsentManager admobConsentManager, boolean releaseBuild) {
        this.localCookies = localCookies;
        this.admobConsentManager = admobConsentManager;
        this.releaseBuild = releaseBuild;
        // Builds the serializer for the latest protocol version with the custom classes from
        // GameSerializerMeta registered; executeHttpServiceCall sends its protocol version as a
        // header.
        this.serializer = new GameSerializerFactory() {
            @Override
            public Class<?>[] getCustomClasses() {
                return GameSerializerMeta.CUSTOM_CLASSES;
            }
        }.createSerializer(Version.getLast());
        // Installs an in-memory CookieManager as the process-wide default, used by java.net
        // connections that consult the default cookie handler.
        CookieHandler.setDefault(new CookieManager());
    }

    /** @param onResult (also if success but response is empty)
     *  @param onError(httpCode, statusMessage) */
    private void doHttpPost(final String url,
                            final byte[] data,
                            final String protocolVersion,
                            final String platform,
                            final String clientBuild,
                            final Consumer<Object> onResult,
                            final BiConsumer<Integer, String> onError) {
        // Nothing is sent without a network: the error callback gets code 0 and the
        // NO_INTERNET_CONNECTION cause name.
        if (!hasInternetConnection()) {
            if (onError != null) {
                onError.accept(0, ClientKnownException.Cause.NO_INTERNET_CONNECTION.name());
            }
            return;
        }
        // Only non-null values become headers, so simpleHttpPost, which passes nulls, sends no
        // custom headers.
        final Map<String, String> headers = new HashMap<String, String>();
        if (platform != null) {
            headers.put("platform", platform);
        }
        if (clientBuild != null) {
            headers.put("clientBuild", clientBuild);
        }
        if (protocolVersion != null) {
            headers.put("protocolVersion", protocolVersion);
        }
        // url is a path appended directly to the portal base URL, e.g. "/service/serve".
        GdxHttpClient.sendPost(getPortalBaseUrl() + url, data, headers, new GdxHttpResponseHandler() {
            @Override
            public void statusOk(byte[] bytes, Map<String, List<String>> responseHeaders) {
                if (onResult != null) {
                    final Object o;
                    try {
                        // The body is decoded only when a platform header was sent; simpleHttpPost
                        // passes no platform, so its onResult receives null whatever the body
                        // holds.
                        o = platform != null ? serializer.deserialize(bytes) : null;
                    } catch (Exception e) {
                        // A body that fails to decode is reported as UNKNOWN_HTTP_ERROR with code
                        // 0 instead of reaching onResult.
                        onError.accept(0, ClientKnownException.Cause.UNKNOWN_HTTP_ERROR.name());
                        return;
                    }
                    onResult.accept(o);
                }
            }

            @Override
            public void failed(Throwable t) {
                log("Failed to execute HTTP request to " + url + ": " + t);
                if (onError != null) {
                    // Refused connections and unresolved hosts map to NO_INTERNET_CONNECTION; any
                    // other transport failure becomes UNKNOWN_HTTP_ERROR, both with code 0.
                    if (t instanceof ConnectException || t instanceof UnknownHostException) {
                        onError.accept(0, ClientKnownException.Cause.NO_INTERNET_CONNECTION.name());
                    } else {
                        onError.accept(0, ClientKnownException.Cause.UNKNOWN_HTTP_ERROR.name());
                    }
                }
            }

            @Override
            public void statusNotOk(int statusCode, String statusMessage) {
                if (onError != null) {
                    // A 301 reply is reported as SERVER_MAINTENANCE with code 0; other statuses
                    // pass through with their own code and message, e.g. (500, statusMessage).
                    if (301 == statusCode) {
                        onError.accept(0, ClientKnownException.Cause.SERVER_MAINTENANCE.name());
                    } else {
                        onError.accept(statusCode, statusMessage);
                    }
                }
            }
        });
    }

    /**
     * Returns every char from firstNumber to lastNumber inclusive: (0x20AB, 0x20AB) yields one
     * character, (0x900, 0x97F) yields 128, and firstNumber greater than lastNumber yields an
     * empty string.
     */
    private static String generateUnicodeChars(final int firstNumber, final int lastNumber) {
        final StringBuilder result = new StringBuilder();
        // Callers keep lastNumber below 0xFFFF: c is a char, so incrementing past 0xFFFF wraps to
        // 0 and the condition would stay true.
        for (char c = (char) firstNumber; c <= lastNumber; c++){
            result.append(c);
        }
        return result.toString();
    }

    @Override
    public void cancelAllTimers() {
        TaskScheduler.shutdown();
    }

    @Override
    public void closeApp() {
        // Terminates the whole JVM at once; control does not return to the caller.
        System.exit(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T createProxy(final Class<T> clazz, final ProxyCallback callback) {
        // Builds a JDK dynamic proxy implementing only clazz, which must be an interface because
        // Proxy.newProxyInstance rejects classes.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (callback != null) {
                    // Only methods declared directly on clazz are forwarded, as (simple class
                    // name, method name, args); methods of Object or of superinterfaces fall
                    // through.
                    if (method.getDeclaringClass() == clazz) {
                        return callback.call(clazz.getSimpleName(), method.getName(), args);
                    }
                }
                // Unforwarded calls, and every call made without a callback, return null.
                return null;
            }
        });
    }

    @Override
    public void createTextureFromBytes(byte[] data, Consumer<Texture> onComplete) {
        // The texture is built synchronously and handed straight to onComplete, which must not be
        // null.
        onComplete.accept(GdxUtils.createBlackWhiteTexture(data));
    }

    @Override
    public String createUUID() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void executeHttpServiceCall(final FServiceCall call, final Consumer<Object> onResult, final BiConsumer<Integer, String> onHttpError) {
        // Serialized once, before any request, so the retry after re-entering sends identical
        // bytes.
        final byte[] data = serializer.serialize(call);
        final String platform = getPlatformType().name();
        final String clientBuild = getClientBuild();
        final String protocolVersion = String.valueOf(serializer.getProtocolVersion());
        doHttpPost("/service/serve", data, protocolVersion, platform, clientBuild, new Consumer<Object>() {
            @Override
            public void accept(final Object o) {
                // The expiry check needs a loaded profile whose role is logged in; guests and
                // every other result go straight to onResult.
                if (ClientAuth.hasUserProfile() && ClientAuth.getUserProfile().role.loggedIn() &&
                    o instanceof FServiceError && ClientKnownException.Cause.SESSION_EXPIRED.name().equals(((FServiceError) o).cause))
                {
                    Debug.log("re-entering from executeHttpServiceCall: " + call.service + "." + call.method);
                    // The retry runs only when reenter calls back; the profile, request and
                    // screenId it passes are not used here.
                    GameApplication.INSTANCE.reenter(new TriConsumer<FUserProfile, FEnterGame, Long>() {
                        @Override
                        public void accept(FUserProfile profile, FEnterGame request, Long screenId) {
                            doHttpPost("/service/serve", data, protocolVersion, platform, clientBuild, onResult, onHttpError);
                        }
                    });
                    return;
                }
                onResult.accept(o);
            }
        }, onHttpError);
    }

    @Override
    public String formatDecimal(String pattern, float value) {
        return new DecimalFormat(pattern).format(value);
    }

    public String getAppExternalFilesDir() {
        return Gdx.files.getExternalStoragePath();
    }

    @Override
    public BitmapFont getFont(int size) {
        // Only the first language picks the script, matched by prefix; Locale.toString gives
        // strings like "hi_IN", which starts with "hi".
        final String lang = getLanguages().get(0);
        final boolean hindi = lang.startsWith("hi");
        final boolean thai = lang.startsWith("th");
        final boolean vietnam = lang.startsWith("vi");
        final String characters, fontName;
        if (hindi) {
            characters = CHARACTERS + generateUnicodeChars(0x900, 0x97F) + generateUnicodeChars(0xA8E0, 0xA8FF); // Devanagari and Devanagari Extended
            fontName = "assets/font/Aparajita.ttf";
        } else if (thai) {
            characters = CHARACTERS + generateUnicodeChars(0x0E00, 0x0E7F);
            fontName = "assets/font/Pridi-Regular.ttf";
        } else if (vietnam) {
            // Vietnamese adds the Latin Extended-A and -B ranges, Latin Extended Additional and
            // the single character at 0x20AB.
            characters = CHARACTERS + generateUnicodeChars(0x0100, 0x024F) + generateUnicodeChars(0x1E00, 0x1EFF)  + generateUnicodeChars(0x20AB, 0x20AB);
            fontName = "assets/font/MerriweatherSans-Bold.ttf";
        } else {
            characters = CHARACTERS;
            fontName = "assets/font/ArR_WG_b.ttf";
        }
        Debug.log("Generating font size=" + size + ", lang=" + lang + ", name=" + fontName);
        // Caps each glyph page at 2048 pixels per side before the generator is created; larger
        // glyph sets spill onto further pages.
        FreeTypeFontGenerator.setMaxTextureSize(2048);
        final FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontName));
        final FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.characters = characters;
        parameter.size = size;
        final BitmapFont font = generator.generateFont(parameter);
        // Linear filtering on every glyph page keeps text smooth when drawn scaled.
        for (TextureRegion region : font.getRegions()) {
            region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        // The generator is freed once the font exists; the returned font keeps its own textures,
        // which the caller owns and disposes.
        generator.dispose();
        // line height is 120% of the font size
        font.getData().setLineHeight(size * 1.2f);
        return font;
    }

    @Override
    public String getGamePanelSetting() {
        // Example: dashboard on the left and never changed by the user gives "ON_LEFT(by
        // default)".
        return (MobileSettings.INSTANCE.dashboardOnLeft ? "ON_LEFT" : "ON_RIGHT") + (MobileSettings.INSTANCE.controlPanelChangedByUser ? "(by user)" : "(by default)");
    }

    @Override
    public List<String> getLanguages() {
        // Always exactly one entry, so getFont's get(0) never meets an empty list.
        return Collections.singletonList(Locale.getDefault().toString());
    }

    @Override
    public String getLocalCookie(String key) {
        return localCookies.get(key);
    }

    /**
     * Resolves the base URL once and caches it; synchronized so concurrent first calls settle on a
     * single value.
     */
    public synchronized String getPortalBaseUrl() {
        // Only non-release builds consult the marker file, and only while nothing is cached yet;
        // its trimmed content replaces the default.
        if (portalBaseUrl == null && !releaseBuild) {
            try {
                log("External files dir: " + getAppExternalFilesDir());
                final FileHandle tstFile = Gdx.files.absolute(getAppExternalFilesDir() + "TestMarkerFile.tst");
                if (tstFile.exists()) {
                    final String text = tstFile.readString().trim();
                    // An empty or whitespace-only file is ignored, and any read error is logged
                    // and swallowed, so both fall through to the built-in default.
                    if (!text.isEmpty()) {
                        portalBaseUrl = text;
                        log("Using portalUrl from tst file: " + portalBaseUrl);
                    }
                }
            } catch (Exception e) {
                log("Error in getPortalBaseUrl(): " + e);
            }
        }
        // Release builds always reach this on the first call and use the production address.
        if (portalBaseUrl == null) {
            portalBaseUrl = releaseBuild ? "https://m.portal.example" : "https://mtest.portal.example";
            log("Using portalUrl: " + portalBaseUrl);
        }
        return portalBaseUrl;
    }

    @Override
    public Insets getSafeAreaInsetsInUnits() {
        return Insets.EMPTY;
    }

    public JavaSerializer getSerializer() {
        return serializer;
    }

    public String getSupportEmailSubject() {
        // Same text as SUPPORT_EMAIL_SUBJECT, e.g. "Build: 123, User: 42"; a user profile must
        // already be loaded, since its userId is read.
        return "Build: " + getClientBuild() + ", User: " + ClientAuth.getUserProfile().userId;
    }

    @Override
    public TermsService getTermsService() {
        return termsService;
    }

    @Override
    public TrafficMeasurer getTrafficMeasurer() {
        return trafficMeasurer;
    }

    @Override
    public String getUrl() {
        return getPortalBaseUrl();
    }

    public void initAdmob() {
        if (admobConsentManager != null) {
            admobConsentManager.init();
        }
    }

    @Override
    public void loadTexture(String relativeUrl, final Consumer<Texture> onComplete, final Consumer<Throwable> onError) {
        // A relative path is resolved against the portal base URL; decoding and upload happen
        // inside the response handler.
        GdxHttpClient.sendGet(UriUtils.relativeToAbsolute(getUrl(), relativeUrl), new GdxHttpResponseHandler() {
            @Override
            public void statusOk(byte[] bytes, Map<String, List<String>> headers) {
                // Decodes the encoded image bytes into a CPU-side pixmap, which is then uploaded
                // as a texture.
                final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                final Texture texture;
                try {
                    texture = new Texture(pixmap);
                } finally {
                    pixmap.dispose();
                }
                onComplete.accept(texture);
            }

            @Override
            public void statusNotOk(int httpCode, String errorMessage) {
                if (onError != null) {
                    // Non-success statuses reach onError as an IOException naming the status, the
                    // relative path and the message.
                    onError.accept(new IOException("Wrong status code " + httpCode + " for url " + relativeUrl + ": " + errorMessage));
                }
            }

            @Override
            public void failed(Throwable t) {
                if (onError != null) {
                    onError.accept(t);
                }
            }
        });
    }

    @Override
    public GameWebSocket openWebSocket(String url) {
        return new MobileGameWebSocket(url, serializer, trafficMeasurer);
    }

    @Override
    public boolean rateAppScreenWasShown() {
        // True once at least one rate-app timestamp is recorded; null and empty both mean never
        // shown.
        return (MobileSettings.INSTANCE.rateAppTimestamps != null) && !MobileSettings.INSTANCE.rateAppTimestamps.isEmpty();
    }

    @Override
    public void removeLocalCookie(String key) {
        localCookies.remove(key);
    }

    @Override
    public void scheduleNonStackingTimer(Runnable callback, int delayMs) {
        TaskScheduler.schedule(callback, delayMs);
    }

    @Override
    public void sendLocalEvents() {
        // A call made while an earlier upload is pending is dropped, not queued.
        if (localEventsUpdateInProgress) {
            Debug.log("Skip sendLocalUpdate: already in progress");
            return;
        }
        localEventsUpdateInProgress = true;
        final List localEvents = LocalEventsStorage.loadLocalEvents();
        // No stored events means nothing to send, so the flag is released right away.
        if (localEvents.isEmpty()) {
            localEventsUpdateInProgress = false;
            return;
        }
        // Checks that the portal responds before sending; if that check fails nothing is sent and
        // the events stay stored for a later call.
        Services.portal.isAlive().handle(new Consumer<Void>() {
            @Override
            public void accept(Void tst) {
                Services.portal.sendLocalEvents(MobileSettings.INSTANCE.deviceId, localEvents).handle(new Consumer<Void>() {
                    @Override
                    public void accept(Void success) {
                        localEventsUpdateInProgress = false;
                        // Stored events are deleted only after the portal has accepted them.
                        LocalEventsStorage.deleteLocalEvents(localEvents);
                    }
                }, new Function<FServiceError, Boolean>() {
                    @Override
                    public Boolean apply(final FServiceError error) {
                        // A failed send keeps the events stored and frees the flag so a later call
                        // can retry.
                        localEventsUpdateInProgress = false;
                        return true;
                    }
                });
            }
        }, new Function<FServiceError, Boolean>() {
            @Override
            public Boolean apply(FServiceError param) {
                // Clearing the flag here too keeps every later call from being skipped after a
                // failed liveness check.
                localEventsUpdateInProgress = false;
                return true;
            }
        });
    }

    @Override
    public void setLocalCookie(String key, String value, long timestamp) {
        // The timestamp argument is ignored; only the key and value are stored.
        localCookies.set(key, value);
    }

    public boolean shouldShowPrivacySettingsButton() {
        return admobConsentManager != null && admobConsentManager.shouldShowPrivacySettingsButton();
    }

    public void showPrivacyOptions() {
        if (admobConsentManager != null) {
            admobConsentManager.showPrivacyOptions();
        }
    }

    @Override
    public void simpleHttpPost(String uri, Consumer<Object> onResult, BiConsumer<Integer, String> onError) {
        // Sends no body and no headers, and onResult receives null, because doHttpPost decodes
        // only when a platform is given.
        doHttpPost(uri, null, null, null, null, onResult, onError);
    }

    @Override
    public StartFunnelService startFunnel() {
        return startFunnelService;
    }

    @Override
    public void addUnloadCallback(Runnable callback) {
    }

    @Override
    public void getSocialAuthCode(String authServerUrl, Consumer<String> onSuccess, Consumer<String> onError) {
    }

    @Override
    public Vector2 getWindowSize() {
        // Callers get null; no window size is reported here.
        return null;
    }

    @Override
    public String md5(String input) {
        // Returns null rather than a digest.
        return null;
    }

    public abstract void openMobileMarket();

    @Override
    public void sendGoogleAnalyticsEvent(String eventCategory, String eventAction) {
    }

    @Override
    public void setAboutGameButtonVisibility(boolean visible) {
    }

    @Override
    public void showPixel(String url) {
    }

    @Override
    public void showPopup(String title, String message, Consumer<String> callback) {
    }

    public boolean userCanDeleteAccount() {
        return false;
    }
}
