package net.quamefen.snake.client.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The installed package's info, and the compatibility mode chosen for the next start (kept in the
 * default shared preferences).
 */
public class Compatibility {
    public static final String COMPATIBILITY = "COMPATIBILITY";

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setCompatibility(Context context, String compatibility) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(COMPATIBILITY, compatibility).apply();
    }
}
