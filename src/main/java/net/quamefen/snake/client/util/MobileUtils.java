/*
 * Opens the mobile privacy policy and terms pages in the browser, tagging each URL with the user's
 * first platform language. It also checks host names against the two desktop site names.
 */
package net.quamefen.snake.client.util;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.config.game.SharedConfig;

import org.apache.commons.lang.StringUtils;

public class MobileUtils {

    public static final String NOTIFICATION = "notification";
    public static final String PARTY_INVITE = "party_invite";

    public static final String TEST_MARKER_FILE = "TestMarkerFile.tst";

    private MobileUtils() {
    }

    private static String appendLanguage(String url) {
        if (Platform.get().getLanguages().size() > 0) {
            // True when a query string already exists: "/terms" becomes "/terms?lang=de", while
            // "/terms?a=1" becomes "/terms?a=1&lang=de". With no languages the URL is unchanged.
            boolean addParameter = url.indexOf('?') != -1;
            url += (addParameter ? "&" : "?") + "lang=" + Platform.get().getLanguages().get(0);
        }
        return url;
    }

    public static boolean isDesktopDomain(String str) {
        // Exact match ignoring case; null gives false.
        return StringUtils.equalsIgnoreCase(str, "desktop.example") || StringUtils.equalsIgnoreCase(str, "www.desktop.example");
    }

    private static void openUrl(String url) {
        Platform.get().openBrowserPage(url);
    }

    public static void showPrivacyPolicy() {
        openUrl(appendLanguage(SharedConfig.i().privacyPolicyMobileUrl));
    }

    public static void showTermsOfUse() {
        openUrl(appendLanguage(SharedConfig.i().termsOfUseMobileUrl));
    }
}
