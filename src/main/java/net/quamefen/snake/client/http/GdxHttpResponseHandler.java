package net.quamefen.snake.client.http;

import java.util.List;
import java.util.Map;

/**
 * The outcome of a GdxHttpClient request, on the application thread.
 */
public interface GdxHttpResponseHandler {
    void statusOk(byte[] data, Map<String, List<String>> headers);

    void statusNotOk(int statusCode, String details);

    void failed(Throwable error);
}
