/*
 * Stores and reads the install referrer string under one key in the app's default shared
 * preferences; getInstallReferrer returns null until saveInstallReferrer has run.
 */
package net.quamefen.snake.client.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReferrerHelper {

    public static final String INSTALL_REFERRER = "INSTALL_REFERRER";

    public static String getInstallReferrer(Context context) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString(INSTALL_REFERRER, null);
    }

    public static void saveInstallReferrer(Context context, String referrer) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferenceManager.edit();
        editor.putString(INSTALL_REFERRER, referrer);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in the same process already sees the value.
        editor.apply();
    }
}
