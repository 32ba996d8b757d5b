/*
 * Stores and reads one install referrer string in the app's default shared preferences under a
 * single key; the getter returns null until a value has been saved.
 */
package net.garlelor.snake.client.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReferrerHelper {
  public static final String INSTALL_REFERRER = "INSTALL_REFERRER";

  public static String getInstallReferrer(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getString(INSTALL_REFERRER, null);
  }

  public static void saveInstallReferrer(Context context, String referrer) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor prefsEditor = preferences.edit();
    prefsEditor.putString(INSTALL_REFERRER, referrer);
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    prefsEditor.apply();
  }

}
