/*
 * Serializable description of one ad source: a name, an api string, a value, request properties
 * and api-specific AdParams, with plain getters and setters for three of them. The class also
 * gathers string constants used as setting keys, placement names, status codes and api names.
 * Several status constants in different groups share one string, such as REQUESTED, TIMEOUT,
 * OPENED, CLOSED, BLOCKED and EXCEPTION, so a status compared by string does not show which group
 * it came from.
 */
package net.quamefen.snake.config.ads;

import java.util.Collections;
import java.util.Map;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class AdSource {
    /**
     * Setting keys: each constant holds the key's name, not a setting value.
     */
    public static final String PARAM_GPT_BANNER_SIZES = "gptBannerSizes";
    /**
     * The names of the four interstitial wrapper keys end in Sec, marking their values as seconds.
     */
    public static final String PARAM_INTERSTITIAL_BANNER_WRAPPER_LOAD_TIMEOUT_SEC = "interstitialBannerWrapperLoadTimeoutSec";
    public static final String PARAM_INTERSTITIAL_BANNER_WRAPPER_TIME_TO_AUTOCLOSE_SEC = "interstitialBannerWrapperTimeToAutoCloseSec";
    public static final String PARAM_INTERSTITIAL_BANNER_WRAPPER_TIME_TO_SKIP_SEC = "interstitialBannerWrapperTimeToSkipSec";
    public static final String PARAM_INTERSTITIAL_BANNER_WRAPPER_TIME_TO_APPEAR_SEC = "interstitialBannerWrapperTimeToAppearSec";
    /**
     * These key strings are short forms, blockedWinSkip and blockedWinDelay, so lookups must use
     * these exact strings and not the constant names.
     */
    public static final String PARAM_SKIP_DISABLEADBLOCK_WINDOW = "blockedWinSkip";
    public static final String PARAM_DISABLEADBLOCK_WINDOW_CAN_CLOSE_DELAY = "blockedWinDelay";

    /**
     * Placement names; FAdImpression.empty uses PLACE_BEFORE_GAME as its placement.
     */
    public static final String PLACE_PORTAL_LEFT_UP = "PortalLeftUp";
    public static final String PLACE_PORTAL_LEFT_DOWN = "PortalLeftDown";
    public static final String PLACE_PORTAL_RIGHT_UP = "PortalRightUp";
    public static final String PLACE_PORTAL_RIGHT_DOWN = "PortalRightDown";
    public static final String PLACE_BEFORE_GAME = "BeforeGame";
    public static final String PLACE_AFTER_GAME = "AfterGame";
    public static final String PLACE_GAME_LEFT = "GameLeft";
    public static final String PLACE_GAME_RIGHT = "GameRight";

    public static final String STATUS_NO_ADS = "NO_ADS";
    public static final String STATUS_ERROR = "ERROR";
    public static final String STATUS_RULE_SKIP = "RULE_SKIP";
    public static final String STATUS_ADMOB_LOADED = "LOADED";
    public static final String STATUS_ADMOB_OPENED = "OPENED";
    public static final String STATUS_ADMOB_CLOSED = "CLOSED";
    public static final String STATUS_ADMOB_CLICK = "CLICK";
    public static final String STATUS_ADMOB_REWARDED = "REWARDED";
    public static final String STATUS_ADMOB_PRELOAD = "PRELOAD";
    /**
     * Unlike the upper-case statuses, this one is mixed-case, and string comparison is
     * case-sensitive.
     */
    public static final String STATUS_ADMOB_FAIL_TO_PRESENT_SCREEN = "FailToPresentScreen";
    public static final String STATUS_IMA_TIMEOUT = "TIMEOUT";
    public static final String STATUS_IMA_WINDOW_UNLOAD = "WINDOW_UNLOAD";
    public static final String STATUS_IMA_CONTENT_PAUSE_REQUESTED = "CONTENT_PAUSE_REQUESTED";
    public static final String STATUS_IMA_CONTENT_RESUME_REQUESTED = "CONTENT_RESUME_REQUESTED";
    public static final String STATUS_IMA_EXCEPTION = "EXCEPTION";
    public static final String STATUS_IMA_WINDOW_EXCEPTION = "WINDOW_EXCEPTION";
    public static final String STATUS_IMA_REQUESTED = "REQUESTED";
    public static final String STATUS_IMA_BLOCKED = "BLOCKED";
    public static final String STATUS_IMA_ADBLOCK_ALERT_CLOSED = "ADBLOCK_ALERT_CLOSED";
    public static final String STATUS_IMA_ADBLOCK_GOTO_PORTAL = "ADBLOCK_GOTO_PORTAL";

    /**
     * These reuse the IMA strings, so
     * STATUS_INTERSTITIAL_BANNER_WRAPPER_TIMEOUT.equals(STATUS_IMA_TIMEOUT) is true.
     */
    public static final String STATUS_INTERSTITIAL_BANNER_WRAPPER_REQUESTED = "REQUESTED";
    public static final String STATUS_INTERSTITIAL_BANNER_WRAPPER_TIMEOUT = "TIMEOUT";
    public static final String STATUS_INTERSTITIAL_BANNER_WRAPPER_OPENED = "OPENED";
    public static final String STATUS_INTERSTITIAL_BANNER_WRAPPER_CLOSED = "CLOSED";
    public static final String STATUS_INTERSTITIAL_BANNER_WRAPPER_BLOCKED = "BLOCKED";
    public static final String STATUS_INTERSTITIAL_BANNER_WRAPPER_EXCEPTION = "EXCEPTION";

    /**
     * Api names; the api field holds a string like these.
     */
    public static final String API_STATIC_PAGE_BANNER = "STATIC_PAGE";
    public static final String API_ADMOB = "ADMOB";
    public static final String API_ADMOB_REWARDED = "ADMOB_REWARDED";
    public static final String API_GPT_STATIC_BANNER = "GPT_STATIC";
    public static final String API_GPT_INTERSTITIAL = "GPT_INTERSTITIAL";
    public static final String API_YANDEX_RTB_BANNER_INTERSTITIAL = "YANDEX_RTB_BANNER_INTERSTITIAL";
    public static final String API_VAST_INTERSTITIAL = "VAST_INTERSTITIAL";
    public static final String API_IMA = "IMA";

    /**
     * Starts as the immutable empty map, so a new instance never has null here, but putting into
     * it throws; assign a new map instead.
     */
    public Map<String, String> requestProps = Collections.emptyMap();
    public String name;
    public String api;
    public String value;
    /** The parameters of this source's ad api (the AdParams subclass for it). */
    public AdParams params;

    public String getApi() {
        return api;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Shows only name, api and value, joined with no separator, e.g.
        // AdSource{name='a'api='IMA'value='v'}.
        return "AdSource{" +
                "name='" + name + '\'' +
                "api='" + api + '\'' +
                "value='" + value + '\'' +
                '}';
    }
}
