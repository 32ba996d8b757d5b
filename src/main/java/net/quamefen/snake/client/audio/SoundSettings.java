/*
 * Holds the sound and music volumes and the mute flag, loaded lazily from the "sound" preferences
 * with platform-dependent defaults; write stores them back.
 */
package net.quamefen.snake.client.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.config.game.PlatformType;

public class SoundSettings {

    private static final String PREF_KEY = "sound";
    /**
     * Each thread reads and caches its own copy once, so changes made on one thread do not reach a
     * copy another thread has already cached.
     */
    private static final ThreadLocal<SoundSettings> instance = new ThreadLocal<>();

    public float soundVolume;
    public float musicVolume;
    public boolean mute;

    private SoundSettings() {}

    public static synchronized SoundSettings i() {
        if (instance.get() == null)
            instance.set(read());
        return instance.get();
    }

    private static SoundSettings read() {
        SoundSettings s = new SoundSettings();
        Preferences pref = Gdx.app.getPreferences(PREF_KEY);

        // Defaults apply only when the key is absent; the web platform starts quieter (0.5 and 0.3
        // instead of 1 and 0.6).
        s.soundVolume = pref.getFloat("soundVolume", Platform.get().getPlatformType() == PlatformType.WEB ? 0.5F : 1);
        s.musicVolume = pref.getFloat("musicVolume", Platform.get().getPlatformType() == PlatformType.WEB ? 0.3F : 0.6F);
        s.mute = pref.getBoolean("mute", false);
        return s;
    }

    public void write() {
        Preferences pref = Gdx.app.getPreferences(PREF_KEY);
        pref.putFloat("soundVolume", soundVolume);
        pref.putFloat("musicVolume", musicVolume);
        pref.putBoolean("mute", mute);
        // Without flush the values might not be persisted.
        pref.flush();
    }

}
