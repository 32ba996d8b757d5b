package net.quamefen.snake.client.android;

import android.content.Context;
import android.content.SharedPreferences;

import net.quamefen.snake.client.mobile.MobileLocalCookies;

/**
 * The local cookies in the app's shared preferences "LocalCookies" (the file libGDX's preferences
 * of that name use too). They need only a Context, so a receiver can read them while the game is
 * not running.
 */
public class AndroidLocalCookiesImpl implements MobileLocalCookies {
    private final SharedPreferences preferences;

    public AndroidLocalCookiesImpl(Context context) {
        preferences = context.getSharedPreferences("LocalCookies", Context.MODE_PRIVATE);
    }

    @Override
    public String get(String name) {
        return preferences.getString(name, null);
    }

    @Override
    public void set(String name, String value) {
        preferences.edit().putString(name, value).apply();
    }

    @Override
    public void remove(String name) {
        preferences.edit().remove(name).apply();
    }
}
