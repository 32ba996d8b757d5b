/*
 * Keeps the device's settings in one shared instance. load reads a JSON string under one key of
 * the "mobile_settings" preferences and copies it into that instance, or copies a fresh default
 * instance when nothing is stored. save writes the whole object back as JSON and flushes. copy and
 * restore move the same ten fields between instances. applyLoginType changes the login kind and
 * saves at once.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The device's own settings (login kind, controls, terms, rate-app history), kept as JSON in the
 * preferences "mobile_settings".
 */
public class MobileSettings {
    public static final MobileSettings INSTANCE = new MobileSettings();
    private static final String PREFERENCES = "mobile_settings";
    private static final String KEY = "settings";

    public String deviceId;
    public LoginAccountType loginAccountType = LoginAccountType.DEVICE;
    public ControlType controlType = ControlType.CLASSIC;
    public boolean dashboardOnLeft;
    public boolean controlPanelChangedByUser;
    public boolean termsAccepted;
    public long invalidatedSessionTimestamp;
    public SortedSet<Long> rateAppTimestamps = new TreeSet<>();
    public long lastRateAppRatedTimestamp;
    public long lastRateAppCloseTimestamp;

    public void load() {
        String json = preferences().getString(KEY, null);
        // Copying into this object, instead of handing out the parsed one, keeps INSTANCE the
        // single object that callers hold. A missing key yields the defaults of a new
        // MobileSettings.
        restore(json != null ? new Gson().fromJson(json, MobileSettings.class) : new MobileSettings());
    }

    public void save() {
        // flush commits the preference change to storage; without it the put is not persisted.
        preferences().putString(KEY, new Gson().toJson(this)).flush();
    }

    public MobileSettings copy() {
        MobileSettings copy = new MobileSettings();
        copy.restore(this);
        return copy;
    }

    public void restore(MobileSettings from) {
        deviceId = from.deviceId;
        loginAccountType = from.loginAccountType;
        controlType = from.controlType;
        dashboardOnLeft = from.dashboardOnLeft;
        controlPanelChangedByUser = from.controlPanelChangedByUser;
        termsAccepted = from.termsAccepted;
        invalidatedSessionTimestamp = from.invalidatedSessionTimestamp;
        // A new TreeSet, so that the copy and its source never share one timestamp set.
        rateAppTimestamps = new TreeSet<>(from.rateAppTimestamps);
        lastRateAppRatedTimestamp = from.lastRateAppRatedTimestamp;
        lastRateAppCloseTimestamp = from.lastRateAppCloseTimestamp;
    }

    /**
     * Saving right away keeps the chosen login kind across restarts without a separate save call.
     */
    public void applyLoginType(LoginAccountType type) {
        loginAccountType = type;
        save();
    }

    private static Preferences preferences() {
        return Gdx.app.getPreferences(PREFERENCES);
    }

    public enum ControlType {
        CLASSIC,
        ACCELEROMETER,
        ARROW,
        JOYSTICK
    }

    public enum LoginAccountType {
        DEVICE,
        GOOGLE,
        GAME_CENTER;

        public boolean isDevice() {
            return this == DEVICE;
        }

        public boolean isGoogle() {
            return this == GOOGLE;
        }
    }
}
