/*
 * Looks up display strings, first in a table that init replaces wholesale and then in a small
 * built-in English table, and formats numbers, prices and durations for display. Arguments are
 * filled in through StringUtils.format, and the mega and clientKnown helpers turn a looked-up
 * template into a Box through MegaTemplate. A missing key comes back wrapped in angle brackets
 * rather than failing.
 */
package net.quamefen.snake.client.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.ui.portal.MegaTemplate;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.game.ProductConfig;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.service.FServiceError;

public class I18 {
    /**
     * Fallback used when the loaded table lacks a key, so buttons and connection errors still have
     * text before init runs or when the loaded strings omit them.
     */
    private static final Map<String, String> embeddedMap = Maps.<String, String>newHashMap()
            .put("OK", "OK")
            .put("CANCEL", "Cancel")
            .put("YES", "Yes")
            .put("NO", "No")
            .put("ClientKnown.UNKNOWN_HTTP_ERROR", "Network connection error")
            .put("ClientKnown.NO_INTERNET_CONNECTION", "No connection")
            .put("ClientKnown.SERVER_MAINTENANCE", "Maintenance work is underway, we apologise for any inconvenience caused")
            .put("ClientKnown.OBSOLETE_CLIENT", "The application is out of date, please update the application")
            .put("RECONNECT", "Reconnect")
            .put("SECONDS_LEFT", "{} sec")
            .put("CLOSE", "Close")
            .build();

    /**
     * Loaded strings; init replaces its contents, and both get and readList consult it first.
     */
    private static final Map<String, String> map = new HashMap<>();

    public static Box clientKnown(FServiceError error) {
        // The error's cause becomes the key suffix, so a cause of NO_INTERNET_CONNECTION resolves
        // ClientKnown.NO_INTERNET_CONNECTION.
        return clientKnown(error.cause, error.args);
    }

    public static String format(String text, Object[] strings) {
        return StringUtils.format(text, strings);
    }

    public static String formatBigNumber(int n) {
        // Truncates through integer division rather than rounding: 1,999,999 gives "1M", 999 stays
        // "999", and Integer.MAX_VALUE gives "2B".
        if (n >= 1000000000) return (n / 1000000000) + "B";
        if (n >= 1000000) return (n / 1000000) + "M";
        if (n >= 1000) return (n / 1000) + "K";
        return Integer.toString(n);
    }

    public static String formatEssencePrice(int price) {
        return StringUtils.formatLong(price);
    }

    public static String formatMoneyAmount(float price) {
        // Adding half a cent before the casts turns truncation into rounding: 2.996 becomes 3.001,
        // so the whole part 3 and 0 cents give "3.00". Cents below ten get a leading zero.
        price += 0.005f;
        int cents = ((int) (price * 100)) % 100;
        return ((int) price) + "." + (cents < 10 ? ("0" + cents) : cents);
    }

    public static String formatMultiplier(float value) {
        return 'x' + Platform.get().formatDecimal("#.#", value);
    }

    public static String formatProductPrice(ProductConfig config) {
        // Only the USD currency gets a "$" prefix; any other currency prints the bare amount.
        return ("USD".equals(config.currency) ? "$" : "") + formatMoneyAmount((float) config.price);
    }

    public static String formatTimeSmartRoughly(double timeout) {
        return formatTimeSmartRoughly(timeout, 1000);
    }

    public static String get(String key) {
        // Loaded strings win over the built-in table; a key found in neither comes back as "<KEY>"
        // so the gap shows on screen.
        String s = map.get(key);
        if (s == null) {
            s = embeddedMap.get(key);
        }
        return s != null ? s : ("<" + key + ">");
    }

    public static String get(String key, Object... args) {
        return format(get(key), args);
    }

    public static void init(Map<String, String> map) {
        // Clearing first means keys absent from the new table stop resolving to the old values.
        I18.map.clear();
        I18.map.putAll(map);
    }

    public static Box mega(String key, Object... args) {
        return MegaTemplate.make(get(key), args);
    }

    public static List<String> readList(String prefix) {
        List<String> list = new ArrayList<String>();
        // Collects prefix.0, prefix.1 and so on until the first missing index, so a gap ends the
        // list. Only the loaded table is read, never the built-in one.
        for (int i = 0; ; i++) {
            if (!map.containsKey(prefix + "." + i)) {
                return list;
            }
            list.add(map.get(prefix + "." + i));
        }
    }

    public static Box clientKnown(String cause, Object... args) {
        return mega("ClientKnown." + cause, args);
    }

    public static String formatTimeSmartRoughly(double timeout, double quantum) {
        // Durations are in milliseconds, as the 1000, 60000, 3600000 and 86400000 divisors show.
        // After adding one, the value is rounded down to a multiple of quantum, and then the
        // finest TIME_FORMAT key that value and quantum allow is chosen. With quantum 1000, 90500
        // becomes 90000 and yields M_S with 1 and 30; with quantum 60000 it becomes 60000 and
        // yields M with 1.
        timeout = Math.floor((timeout + 1) / quantum) * quantum;
        if (timeout < 0) timeout = 0;

        String a = "TIME_FORMAT.";
        if (timeout < 60000 && quantum < 60000) {
            return get(a + "S", (int) (timeout / 1000));
        }
        if (timeout < 3600000
                && (int) ((timeout % 60000) / 1000) == 0
                && quantum < 3600000) {
            return get(a + "M", (int) (timeout / 60000));
        }
        if (timeout < 3600000
                && quantum < 60000) {
            return get(a + "M_S", (int) (timeout / 60000), (int) ((timeout % 60000) / 1000));
        }
        if (timeout < 86400000
                && (int) ((timeout % 3600000) / 60000) == 0
                && quantum < 86400000) {
            return get(a + "H", (int) (timeout / 3600000));
        }
        if (timeout < 86400000
                && quantum < 86400000) {
            return get(a + "H_M", (int) (timeout / 3600000), (int) ((timeout % 3600000) / 60000));
        }
        // Reached only when the value is at least a day or quantum is a day or longer; whole days
        // drop the hour part.
        if ((int) ((timeout % 86400000) / 3600000) == 0) {
            return get(a + "D", (int) (timeout / 86400000));
        }
        return get(a + "D_H", (int) (timeout / 86400000), (int) ((timeout % 86400000) / 3600000));
    }

    public static Box mega(Label.LabelStyle style, String id, Object... args) {
        return MegaTemplate.make(style, get(id), args);
    }
}
