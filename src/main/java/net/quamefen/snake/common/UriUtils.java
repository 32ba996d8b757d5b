package net.quamefen.snake.common;

public class UriUtils {

    private UriUtils() {
    }

    /**
     * An absolute url (one with a scheme) is returned as it is; a relative one is resolved against
     * the base: from the base's host root when it starts with '/', else from the base's folder.
     */
    public static String relativeToAbsolute(String baseUrl, String url) {
        if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return url;
        }
        int hostStart = baseUrl.indexOf("://");
        int pathStart = baseUrl.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        if (url.startsWith("/")) {
            return (pathStart < 0 ? baseUrl : baseUrl.substring(0, pathStart)) + url;
        }
        if (pathStart < 0) {
            return baseUrl + "/" + url;
        }
        return baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1) + url;
    }
}
