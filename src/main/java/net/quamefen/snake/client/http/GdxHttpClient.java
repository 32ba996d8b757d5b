/*
 * Static wrapper over libGDX Net for GET and POST requests with a fixed timeout. createRequest
 * builds each request and send dispatches it. send sorts each outcome into the handler's statusOk,
 * statusNotOk or failed, and posts that call through Gdx.app.postRunnable so handlers run on the
 * application thread rather than on the network callback. A null handler sends the request with no
 * listener at all.
 */
package net.quamefen.snake.client.http;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

public class GdxHttpClient {

    /**
     * Timeout in milliseconds, applied to every request.
     */
    private static final int HTTP_TIMEOUT = 5000;

    private GdxHttpClient() {

    }

    private static Net.HttpRequest createRequest(String url, String method, Map<String, String> headers, byte[] content) {
        HttpRequestBuilder builder = new HttpRequestBuilder().newRequest().url(url).method(method).timeout(HTTP_TIMEOUT);
        // Only POST passes a body. It is sent as raw bytes with their exact length and an
        // octet-stream content type.
        if (content != null) {
            builder.content(new ByteArrayInputStream(content), content.length);
            builder.header("Content-Type", "application/octet-stream; charset=utf-8");
        }
        // Caller headers are applied after the content type, in map iteration order; null means
        // none.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    private static void send(Net.HttpRequest request, final GdxHttpResponseHandler responseHandler) {
        Gdx.net.sendHttpRequest(request, responseHandler != null ? new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(final Net.HttpResponse response) {
                final int statusCode = response.getStatus().getStatusCode();

                // Only status 200 counts as success. Any other code, including other 2xx codes and
                // 304, goes to statusNotOk with the body read as a string.
                if (200 == statusCode) {
                    // The body bytes are read here on the listener's thread, and only the array is
                    // handed to the posted task.
                    final byte[] result = response.getResult();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            responseHandler.statusOk(result, response.getHeaders());
                        }
                    });

                } else {
                    final String resultString = response.getResultAsString();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            responseHandler.statusNotOk(statusCode, resultString);
                        }
                    });
                }

            }

            @Override
            public void failed(final Throwable t) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.failed(t);
                    }
                });
            }

            @Override
            public void cancelled() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation is reported as a failure carrying an IOException, so
                        // handlers need no separate cancel path.
                        responseHandler.failed(new IOException("Request has been cancelled"));
                    }
                });
            }
        } : null);
    }

    /**
     * Fire-and-forget GET with no headers; no listener is attached.
     */
    public static void sendGet(String url) {
        sendGet(url, null, null);
    }

    public static void sendPost(String url, byte[] content, GdxHttpResponseHandler responseHandler) {
        sendPost(url, content, null, responseHandler);
    }

    public static void sendGet(String url, GdxHttpResponseHandler responseHandler) {
        sendGet(url, null, responseHandler);
    }

    public static void sendPost(String url, byte[] content, Map<String, String> headers, GdxHttpResponseHandler responseHandler) {
        Net.HttpRequest request = createRequest(url, "POST", headers, content);
        GdxHttpClient.send(request, responseHandler);
    }

    public static void sendGet(String url, Map<String, String> headers, GdxHttpResponseHandler responseHandler) {
        Net.HttpRequest request = createRequest(url, "GET", headers, null);
        GdxHttpClient.send(request, responseHandler);
    }

}
