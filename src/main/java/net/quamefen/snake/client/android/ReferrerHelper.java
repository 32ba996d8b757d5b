/*
 * Keeps the install referrer string in the app's default SharedPreferences under the
 * INSTALL_REFERRER key.
 */
package net.quamefen.snake.client.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReferrerHelper {

    public static final String INSTALL_REFERRER = "INSTALL_REFERRER";

    public static String getInstallReferrer(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when nothing has been saved yet.
        String value = sharedPref.getString(INSTALL_REFERRER, null);
        return value;
    }

    public static void saveInstallReferrer(Context context, String referrer) {
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPref.putString(INSTALL_REFERRER, referrer);
        // apply() writes to disk in the background, but the in-memory preferences hold the new
        // value at once, so getInstallReferrer sees it immediately.
        sharedPref.apply();
    }
}
