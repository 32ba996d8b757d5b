/*
 * Stores string values under names in the libGDX Preferences file "LocalCookies", falling back to
 * an in-memory map while Gdx.app is not yet available. A value kept in the fallback map is written
 * to preferences the next time it is read with preferences available, and then dropped from the
 * map; until that happens, the map's value takes precedence over the stored one.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

public class MobileLocalCookiesImpl implements MobileLocalCookies {

    private final Map<String, String> fallback = new HashMap<>();

    private Preferences preferences;

    private void ensurePreferences() {
        // Preferences are opened lazily once Gdx.app exists; until then every write lands in the
        // fallback map.
        if (preferences == null && Gdx.app != null) {
            preferences = Gdx.app.getPreferences("LocalCookies");
        }
    }

    private String getFromPreferences(String key) {
        ensurePreferences();
        if (preferences != null) {
            return preferences.getString(key, null);
        }
        return null;
    }

    private boolean removeFromPreferences(String key) {
        ensurePreferences();
        if (preferences != null) {
            preferences.remove(key);
            // Flushing after each change writes it to storage immediately.
            preferences.flush();
            return true;
        }
        return false;
    }

    private boolean setToPreferences(String key, String value) {
        ensurePreferences();
        if (preferences != null) {
            preferences.putString(key, value);
            preferences.flush();
            return true;
        }
        return false;
    }

    @Override
    public String get(String name) {
        String r;
        // A fallback value wins over the stored one and is moved into preferences on read, leaving
        // the map only if that write succeeds.
        if (fallback.containsKey(name)) {
            r = fallback.get(name);
            if (setToPreferences(name, r)) {
                fallback.remove(name);
            }
            return r;
        } else {
            return getFromPreferences(name);
        }
    }

    @Override
    public void remove(String name) {
        if (fallback.containsKey(name)) {
            fallback.remove(name);
        }
        // The name is removed from both places, so neither can return it later.
        removeFromPreferences(name);
    }

    @Override
    public void set(String name, String value) {
        // A successful write clears any older fallback entry, which get would otherwise return in
        // place of the new value.
        if (setToPreferences(name, value)) {
            fallback.remove(name);
        } else {
            fallback.put(name, value);
        }
    }
}
