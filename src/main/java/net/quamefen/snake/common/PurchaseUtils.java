package net.quamefen.snake.common;

/**
 * Converts the config's product ids (such as "essence-85000") to store product ids, which allow
 * only lower-case letters, digits, '_' and '.', and back.
 */
public class PurchaseUtils {

    private PurchaseUtils() {
    }

    /**
     * Null when the id has no store form (null, or characters other than the ones above and '-').
     */
    public static String toAndroidId(String productId) {
        if (productId == null || !productId.matches("[a-z0-9][a-z0-9._-]*")) {
            return null;
        }
        return productId.replace('-', '_');
    }

    public static String fromAndroidId(String androidId) {
        return androidId == null ? null : androidId.replace('_', '-');
    }
}
