/*
 * Formats dates two ways: a fixed, locale-independent timestamp with a numeric zone offset, and a
 * short date in the user's locale. The locale comes from the platform's language list. It is
 * parsed once and then cached in a static field for all later calls.
 */
package net.quamefen.snake.client.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quamefen.snake.client.Platform;

public class ClientDateUtils {

    private static final SimpleDateFormat DATE_TIME_WITH_TIMEZONE_FMT;
    static {
        DATE_TIME_WITH_TIMEZONE_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ROOT);
        // Root-locale symbols with a plain "#" pattern keep the digits ASCII, whatever the JVM
        // default locale is.
        DATE_TIME_WITH_TIMEZONE_FMT.setNumberFormat(new DecimalFormat("#", new DecimalFormatSymbols(Locale.ROOT)));
    }

    /**
     * Set on the first lookup and never cleared, so later changes to the platform languages are
     * not seen.
     */
    private static Locale matchedLocale = null;
    private static Locale getCurrentLocale() {
        if (matchedLocale != null) {
            return matchedLocale;
        }
        if (Platform.get().getLanguages().size() > 0) {
            for (String lang : Platform.get().getLanguages()) {
                Platform.get().log("Checking locale: " + lang);
                try {
                    // Tags such as en_US are rewritten to en-US because forLanguageTag expects BCP
                    // 47 hyphens.
                    matchedLocale = Locale.forLanguageTag(lang.replace('_', '-'));
                    Platform.get().log("Got locale matchedLocale: " + matchedLocale);
                } catch (Exception e) {
                    Platform.get().log("Error getting current locale: " + e);
                }
                if (matchedLocale != null) {
                    break;
                }
            }
        }

        if (matchedLocale == null) {
            matchedLocale = Locale.getDefault();
        }
        return matchedLocale;
    }

    public static String toDateTimeWithTimezone(Date date) {
        return DATE_TIME_WITH_TIMEZONE_FMT.format(date);
    }

    public static String toDateWithCurrentLocale(long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        // The timestamp is in milliseconds since the epoch, and a new SHORT date format is built
        // on each call.
        return DateFormat.getDateInstance(DateFormat.SHORT, getCurrentLocale()).format(date);
    }
}
