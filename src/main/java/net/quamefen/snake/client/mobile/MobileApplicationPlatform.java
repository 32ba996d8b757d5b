/*
 * Implements the shared platform contract for mobile builds: posting service calls to the portal,
 * generating script-specific fonts, downloading textures, local cookies, timers and uploading
 * queued local events, with openMobileMarket left to subclasses. The serializer, cookie store,
 * consent manager and banner manager are injected through the constructor; the serializer and a
 * single traffic measurer are shared by doHttpPost and by every web socket opened here. HTTP posts
 * and texture downloads both go through getPortalBaseUrl, which resolves the portal address once
 * and caches it. doHttpPost turns connection state, HTTP status and transport failures into
 * onResult or onError calls for both service calls and simple posts.
 */
package net.quamefen.snake.client.mobile;

import static java.net.HttpURLConnection.HTTP_MOVED_PERM;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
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
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.UUID;

import net.quamefen.snake.client.ApplicationPlatform;
import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.GameWebSocket;
import net.quamefen.snake.client.NotificationManager;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.StartFunnelService;
import net.quamefen.snake.client.TermsService;
import net.quamefen.snake.client.ads.AdmobConsentManager;
import net.quamefen.snake.client.ads.BannersManager;
import net.quamefen.snake.client.http.GdxHttpClient;
import net.quamefen.snake.client.http.GdxHttpResponseHandler;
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
import net.quamefen.snake.game.CompatibilityVersion;
import net.quamefen.snake.game.command.FEnterGame;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.service.ClientKnownException;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;

public abstract class MobileApplicationPlatform extends ApplicationPlatform {
	/**
	 * Glyphs baked into every generated font; getFont appends extra Unicode ranges for Hindi, Thai
	 * and Vietnamese locales, and anything outside the final set has no glyph.
	 */
	public static final String CHARACTERS =
			"abcdefghijklmnopqrstuvwxyz" +
					"ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
					"абвгдеёжзийклмнопрстуфхцчшщъыьэюя" +
					"АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ" +
					"áàâäãąæćçčďđéèêěëęğíıiïîłńñňóòôõöœřśşšťúùûůüýÿźžżÁÀÂÄÃĄÆĆÇČĎĐÉÈÊĚËĘĞÍIİÏÎŁŃÑŇÓÒÔÕÖŒŘŚŞŠŤÚÙÛŮÜÝŸŹŽŻ" +
					"іїєґІЇЄҐ" + // Украинские недостающие
					"1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*\u20ac\u00a9";

	/**
	 * Filled with the client build and the user id by getSupportEmailSubject.
	 */
	public static final String SUPPORT_EMAIL_SUBJECT = "Build: %s, User: %s";
	private final JavaSerializer serializer;
	private final MobileLocalCookies localCookies;
	/**
	 * May be null; each method here that uses it checks first.
	 */
	public final AdmobConsentManager admobConsentManager;
	public final BannersManager bannersManager;
	public final boolean releaseBuild;

	private final TrafficMeasurer trafficMeasurer = new TrafficMeasurer(1000);
	private final StartFunnelService startFunnelService = new MobileStartFunnelService();
	private final TermsServiceMobile termsService = new TermsServiceMobile();

	private String portalBaseUrl;
	/**
	 * Set while sendLocalEvents has an upload in flight and cleared on every exit path, so calls
	 * made meanwhile are skipped.
	 */
	private boolean localEventsUpdateInProgress;

	/**
	 * Throws ClassCastException unless the registered platform is a MobileApplicationPlatform
	 * subclass.
	 */
	public static MobileApplicationPlatform get() {
		return (MobileApplicationPlatform) Platform.get();
	}

	public MobileApplicationPlatform(
			JavaSerializer serializer,
			MobileLocalCookies localCookies,
			AdmobConsentManager admobConsentManager,
			BannersManager bannersManager,
			boolean releaseBuild
	) {
		this.serializer = serializer;
		this.localCookies = localCookies;
		this.admobConsentManager = admobConsentManager;
		this.bannersManager = bannersManager;
		this.releaseBuild = releaseBuild;
		// Installs an in-memory CookieManager as the process-wide default handler for java.net
		// connections that consult it.
		CookieHandler.setDefault(new CookieManager());
	}

	@Override
	public void cancelAllTimers() {
		TaskScheduler.shutdown();
	}

	@Override
	public void closeApp() {
		System.exit(0);
	}

	@Override
	public <T> T createProxy(final Class<T> clazz, final ProxyCallback callback) {
		// Interfaces only: Proxy.newProxyInstance rejects a class that is not an interface.
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Forwards only methods declared directly on clazz, as (simple name, method name,
				// args); methods of Object or of superinterfaces, and every call when callback is
				// null, return null.
				if (callback != null && method.getDeclaringClass() == clazz) {
					return callback.call(clazz.getSimpleName(), method.getName(), args);
				}
				return null;
			}
		});
	}

	@Override
	public void createTextureFromBytes(byte[] bytes, Consumer<Texture> onResult) {
		onResult.accept(GdxUtils.createBlackWhiteTexture(bytes));
	}


	@Override
	public String createUUID() {
		return UUID.randomUUID().toString();
	}


	@Override
	public void executeHttpServiceCall(final FServiceCall call, final Consumer<Object> onResult, final BiConsumer<Integer, String> onError) {
		// Serialized once so a retry after re-entering resends identical bytes.
		final byte[] data = serializer.serialize(call);
		final String platform = getPlatformType().name();
		final String clientBuild = getClientBuild();
		final String protocolVersion = String.valueOf(serializer.getProtocolVersion());

		// The compatibility version, protocol version, platform and build travel as headers
		// alongside the body.
		doHttpPost("/service/serve", data, CompatibilityVersion.get(), protocolVersion, platform, clientBuild, new Consumer<Object>() {
			@Override
			public void accept(Object result) {
				// A SESSION_EXPIRED error for a logged-in profile triggers re-entry instead of
				// reaching onResult; guests and all other results pass through.
				if (ClientAuth.hasUserProfile() &&
						ClientAuth.getUserProfile().role.loggedIn() &&
						result instanceof FServiceError &&
						ClientKnownException.Cause.SESSION_EXPIRED.name().equals(((FServiceError) result).cause)
				) {
					Debug.log("re-entering from executeHttpServiceCall: " + call.service + "." + call.method);
					GameApplication.INSTANCE.reenter(new TriConsumer<FUserProfile, FEnterGame, Long>() {
						@Override
						public void accept(FUserProfile userProfile, FEnterGame enterGame, Long lastVersion) {
							// The retry calls doHttpPost with the caller's onResult, so a second
							// expiry is delivered as a plain result rather than starting another
							// re-entry.
							doHttpPost("/service/serve", data, CompatibilityVersion.get(), protocolVersion, platform, clientBuild, onResult, onError);
						}
					});
				}
				else {
					onResult.accept(result);
				}
			}
		}, onError);
	}

	@Override
	public String formatDecimal(String pattern, float value) {
		// A new DecimalFormat per call; e.g. pattern "0.00" with 1.5f gives "1.50", using the
		// default locale's decimal separator.
		final NumberFormat fmt = new DecimalFormat(pattern);
		return fmt.format(value);
	}

	public  String getAppExternalFilesDir() {
		return Gdx.files.getExternalStoragePath();
	}

	@Override
	public BannersManager getBannersManager() {
		return bannersManager;
	}

	@Override
	public BitmapFont getFont(int size) {
		// Only the first language decides the script, by prefix; Locale.toString yields strings
		// like "th_TH", which matches "th".
		String lang = getLanguages().get(0);
		boolean hindi = lang.startsWith("hi");

		String fontFilename;
		String characters = CHARACTERS;
		if (hindi) {
			characters += generateUnicodeChars(0x900, 0x97F) + generateUnicodeChars(0xA8E0, 0xA8FF); // Devanagari & Devanagari Extended
			fontFilename = "wormaxcompatibility/Aparajita.ttf";
		} else if (lang.startsWith("th")) {
			characters += generateUnicodeChars(0x0E00, 0x0E7F); // Thai
			fontFilename = "wormaxcompatibility/Pridi-Regular.ttf";
		} else if (lang.startsWith("vi")) { // Vietnamese
			characters += generateUnicodeChars(0x100, 0x24F) + // 100-17F (Latin Extended-A), 180-24F (Latin Extended-B),
							generateUnicodeChars(0x1E00, 0x1EFF) + // Latin Extended Additional
							generateUnicodeChars(0x20AB, 0x20AB); // VND dong sign
			fontFilename = "wormaxcompatibility/MerriweatherSans-Bold.ttf";
		} else {
			fontFilename = "wormaxcompatibility/ArR_WG_b.ttf";
		}

		Debug.log("Generating font size=" + size + ", lang=" + lang + ", name=" + fontFilename);
		// Caps each glyph page at 2048 pixels per side; larger glyph sets spill onto further
		// pages.
		FreeTypeFontGenerator.setMaxTextureSize(2048);
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontFilename));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		parameter.characters = characters;
		parameter.size = size;

		BitmapFont font = generator.generateFont(parameter);
		// Linear filtering on each glyph page keeps text smooth when scaled.
		for (TextureRegion region : font.getRegions()) {
			region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		// The generator is freed once the font exists; the font's own textures stay with the
		// caller, who disposes them.
		generator.dispose();
		// Line height is 1.2 times the size, e.g. 30 for size 25.
		font.getData().setLineHeight(size * 1.2f);
		return font;
	}

	@Override
	public String getGamePanelSetting() {
		MobileSettings settings = MobileSettings.INSTANCE;
		// Example: dashboard on the right, moved there by the user, gives "ON_RIGHT(by user)".
		return (settings.dashboardOnLeft ? "ON_LEFT" : "ON_RIGHT") +
				(settings.controlPanelChangedByUser ? "(by user)" : "(by default)");
	}

	@Override
	public List<String> getLanguages() {
		// Always a single entry, so get(0) in getFont never meets an empty list.
		return Collections.singletonList(Locale.getDefault().toString());
	}

	@Override
	public String getLocalCookie(String name) {
		return localCookies.get(name);
	}

	@Override
	public NotificationManager getNotificationManager() {
		return NotificationManager.DUMMY;
	}

	/**
	 * Resolves the portal address once under the instance lock and caches it, so concurrent first
	 * calls see one value.
	 */
	public String getPortalBaseUrl() {
		synchronized (this) {
			if (portalBaseUrl == null) {
				try {
					// A marker file in the external storage directory overrides the default
					// address in release and non-release builds alike; its trimmed content becomes
					// the URL.
					FileHandle tstFile = Gdx.files.absolute(getAppExternalFilesDir() + "TestMarkerFile.tst");
					if (tstFile.exists()) {
						String fileUrl = tstFile.readString().trim();
						// Empty content and read errors are ignored, leaving the default below to
						// apply.
						if (!fileUrl.isEmpty()) {
							portalBaseUrl = fileUrl;
							log("Using portalUrl from tst file: " + portalBaseUrl);
						}
					}
				} catch (Exception e) {
					log("Error in getPortalBaseUrl(): " + e);
				}
			}

			if (portalBaseUrl == null) {
				// releaseBuild picks between the production and the test address when no override
				// exists.
				portalBaseUrl = releaseBuild ? "https://m.portal.example" : "https://mtest.portal.example";
				log("Using portalUrl: " + portalBaseUrl);
			}

			return portalBaseUrl;
		}
	}

	@Override
	public Vector2 getWindowSize() {
		return null;
	}

	@Override
	public Insets getSafeAreaInsetsInUnits() {
		return Insets.EMPTY;
	}

	public String getSupportEmailSubject() {
		// Needs a loaded user profile, since the user id is read from it; e.g. build 123 and user
		// 42 give "Build: 123, User: 42".
		return String.format(SUPPORT_EMAIL_SUBJECT, getClientBuild(), ClientAuth.getUserProfile().userId);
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


	/**
	 * onComplete must not be null: it is handed to the consent manager's init, or run at once when
	 * there is no consent manager, so callers continue either way.
	 */
	public void initAdmob(Runnable onComplete) {
		if (admobConsentManager != null) {
			admobConsentManager.init(onComplete);
		} else {
			onComplete.run();
		}
	}

	@Override
	public void loadTexture(final String url, final Consumer<Texture> onComplete, final Consumer<Throwable> onError) {
		// The path is resolved against the portal base URL before the GET is sent.
		GdxHttpClient.sendGet(UriUtils.relativeToAbsolute(getUrl(), url), new GdxHttpResponseHandler() {
			@Override
			public void statusOk(byte[] data, Map<String, List<String>> headers) {
				// Decodes the image bytes to a pixmap, uploads it as a texture, then frees the
				// pixmap, which is no longer needed once uploaded.
				Pixmap pixmap = new Pixmap(data, 0, data.length);
				Texture texture = new Texture(pixmap);
				pixmap.dispose();
				onComplete.accept(texture);
			}

			@Override
			public void failed(Throwable error) {
				if (onError != null) {
					onError.accept(error);
				}
			}

			@Override
			public void statusNotOk(int status, String msg) {
				if (onError != null) {
					// Non-success statuses reach onError as an IOException naming status, path and
					// message.
					onError.accept(new IOException("Wrong status code " + status + " for url " + url + ": " + msg));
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
		// Shown means at least one rate-app timestamp exists; null and empty both count as never
		// shown.
		SortedSet<Long> timestamps = MobileSettings.INSTANCE.rateAppTimestamps;
		return timestamps != null && !timestamps.isEmpty();
	}

	@Override
	public void removeLocalCookie(String name) {
		localCookies.remove(name);
	}

	@Override
	public void scheduleNonStackingTimer(Runnable command, int delay) {
		TaskScheduler.schedule(command, delay);
	}

	@Override
	public void sendLocalEvents() {
		// A second call during an upload is dropped, not queued.
		if (localEventsUpdateInProgress) {
			Debug.log("Skip sendLocalUpdate: already in progress");
			return;
		}

		localEventsUpdateInProgress = true;
		final List localEvents = LocalEventsStorage.loadLocalEvents();
		// No stored events: the flag is released at once and nothing is sent.
		if (localEvents.isEmpty()) {
			localEventsUpdateInProgress = false;
			return;
		}

		// Pings the portal before sending; a failed ping leaves the events stored for a later
		// call.
		Services.portal.isAlive().handle(new Consumer<Void>() {
			@Override
			public void accept(Void result) {
				Services.portal.sendLocalEvents(MobileSettings.INSTANCE.deviceId, localEvents).handle(new Consumer<Void>() {
					@Override
					public void accept(Void result) {
						localEventsUpdateInProgress = false;
						// Stored events are deleted only once the portal has accepted them.
						LocalEventsStorage.deleteLocalEvents(localEvents);
					}

				}, new Function<FServiceError, Boolean>() {
					@Override
					public Boolean apply(FServiceError result) {
						// A failed send keeps the events and frees the flag so a later call can
						// retry.
						localEventsUpdateInProgress = false;
						return true;
					}
				});
			}
		}, new Function<FServiceError, Boolean>() {
			@Override
			public Boolean apply(FServiceError result) {
				// The flag is cleared on this failure too, or every later call would be skipped.
				localEventsUpdateInProgress = false;
				return true;
			}
		});
	}

	@Override
	public void sendGoogleAnalyticsEvent(String category, String action) {
	}

	@Override
	public void setAboutGameButtonVisibility(boolean visible) {
	}

	@Override
	public void setLocalCookie(String name, String value, long lifetime) {
		// lifetime is ignored; only name and value are stored.
		localCookies.set(name, value);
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
	public void showPopup(String title, String message, Consumer<String> onSubmit) {
	}

	@Override
	public void showPixel(String url) {
	}


	@Override
	public void simpleHttpPost(String endpoint, Consumer<Object> onResult, BiConsumer<Integer, String> onError) {
		// Posts with no body and no custom headers; the response body is still deserialized before
		// reaching onResult.
		doHttpPost(endpoint, null, null, null, null, null, onResult, onError);
	}

	@Override
	public StartFunnelService startFunnel() {
		return startFunnelService;
	}

	@Override
	public void addUnloadCallback(Runnable callback) {
	}

	@Override
	public void getSocialAuthCode(String provider, Consumer<String> onSuccess, Consumer<String> onError) {
	}

	@Override
	public String md5(String value) {
		return null;
	}

	public abstract void openMobileMarket();

	/**
	 * Only the game's own sounds play on mobile, no UI clicks.
	 */
	@Override
	public boolean shouldPlayUISounds() {
		return false;
	}

	public boolean userCanDeleteAccount() {
		return false;
	}

	/**
	 * Posts to the portal base URL plus endpoint and routes the outcome: decoded body to onResult,
	 * HTTP and transport failures to onError as (code, cause name or message). Either callback may
	 * be null.
	 */
	private void doHttpPost(String endpoint, byte[] data, String compatibilityVersion, String protocolVersion, String platform, String clientBuild, final Consumer<Object> onResult, final BiConsumer<Integer, String> onError) {
		if (!hasInternetConnection()) {
			// Without a network nothing is sent; onError gets code 0 and NO_INTERNET_CONNECTION.
			if (onError != null) onError.accept(0, ClientKnownException.Cause.NO_INTERNET_CONNECTION.name());
			return;
		}

		final String finalUrl = endpoint;

		Map<String, String> headers = new HashMap<>();
		// Null values are left out, so simpleHttpPost, passing all nulls, sends no custom headers.
		if (compatibilityVersion != null) {
			headers.put("compatibilityVersion", compatibilityVersion);
		}
		if (platform != null) {
			headers.put("platform", platform);
		}
		if (clientBuild != null) {
			headers.put("clientBuild", clientBuild);
		}
		if (protocolVersion != null) {
			headers.put("protocolVersion", protocolVersion);
		}
		GdxHttpClient.sendPost(getPortalBaseUrl() + endpoint, data, headers, new GdxHttpResponseHandler() {
			@Override
			public void statusOk(byte[] data, Map<String, List<String>> headers) {
				if (onResult != null) {
					// Every success body is decoded with the shared serializer whenever onResult
					// is set, so even simple posts must answer in that format.
					onResult.accept(serializer.deserialize(data));
				}
			}

			@Override
			public void statusNotOk(int statusCode, String details) {
				if (onError != null) {
					// HTTP 301 is reported as SERVER_MAINTENANCE with code 0; any other status
					// passes through with its code and message.
					if (HTTP_MOVED_PERM == statusCode) {
						onError.accept(0, ClientKnownException.Cause.SERVER_MAINTENANCE.name());
					} else {
						onError.accept(statusCode, details);
					}
				}
			}

			@Override
			public void failed(Throwable error) {
				log("Failed to execute HTTP request to " + finalUrl + ": " + error);
				if (onError != null) {
					// Refused connections and unknown hosts map to NO_INTERNET_CONNECTION,
					// anything else to UNKNOWN_HTTP_ERROR, both with code 0.
					if (error instanceof ConnectException || error instanceof UnknownHostException) {
						onError.accept(0, ClientKnownException.Cause.NO_INTERNET_CONNECTION.name());
					} else {
						onError.accept(0, ClientKnownException.Cause.UNKNOWN_HTTP_ERROR.name());
					}
				}
			}
		});
	}

	/**
	 * (0x20AB, 0x20AB) yields one character, (0x0E00, 0x0E7F) yields 128, and start greater than
	 * end yields an empty string.
	 */
	private static String generateUnicodeChars(int start, int end) {
		// All characters from start to end, inclusive
		final StringBuilder sb = new StringBuilder();
		// end must stay below 0xFFFF: c is a char and wraps to 0 after 0xFFFF, so the condition
		// would never turn false.
		for (char c = (char) start; c <= end; c++) {
			sb.append(c);
		}
		return sb.toString();
	}
}
