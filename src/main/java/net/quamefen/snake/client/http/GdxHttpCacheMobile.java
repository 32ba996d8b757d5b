/*
 * Downloads a URL into a cache file and reports that file's path, keeping a companion
 * "_last-modified" file so that later requests can be conditional GETs. On a 200, the
 * TaskScheduler writes the body, plus the new Last-Modified value when the server sends one, and
 * then calls success. A 304 hands back the existing cached path. Other statuses and failures go to
 * the error callback.
 */
package net.quamefen.snake.client.http;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.mobile.MobileApplicationPlatform;
import net.quamefen.snake.client.util.TaskScheduler;
import net.quamefen.snake.common.Algorithms;
import net.quamefen.snake.common.util.Consumer;

public class GdxHttpCacheMobile {

    public static String getCachedFileName(String url) {
        // The file name is the MD5 of the URL, so each URL maps to one cache entry. No separator
        // is added between the directory string and "http-cache/".
        return MobileApplicationPlatform.get().getAppExternalFilesDir() + "http-cache/" + Algorithms.md5(url);
    }

    public static void getFile(String url, final Consumer<String> success, final Consumer<String> error) {
        final String fileName = getCachedFileName(url);
        final FileHandle lastModified = Gdx.files.absolute(fileName + "_last-modified");

        // If-Modified-Since is sent only when a stored Last-Modified value exists; otherwise no
        // extra headers are passed.
        GdxHttpClient.sendGet(url, lastModified.exists() ? Collections.singletonMap("If-Modified-Since", lastModified.readString("UTF-8")) : null, new GdxHttpResponseHandler() {

            @Override
            public void statusOk(final byte[] result, Map<String, List<String>> headers) {
                Platform.get().log("Got 200 for " + url);
                final List<String> lastModifiedHeaders = headers.get("Last-Modified");
                // When the response has no Last-Modified header, any previously stored value is
                // left in place.
                final boolean hasLastModified = lastModifiedHeaders != null && !lastModifiedHeaders.isEmpty();
                TaskScheduler.run(new Runnable() {
                    @Override
                    public void run() {
                        if (hasLastModified) {
                            // The old stamp is removed before the body is written, so if the write
                            // throws, no stamp remains and the next request is unconditional.
                            lastModified.delete();
                        }
                        // store the downloaded body in the cache before handing out its path
                        Gdx.files.absolute(fileName).writeBytes(result, false);
                        if (hasLastModified) {
                            lastModified.writeString(lastModifiedHeaders.get(0), false, "UTF-8");
                        }
                        success.accept(fileName);
                    }
                });
            }

            @Override
            public void statusNotOk(int statusCode, String result) {
                Platform.get().log("Got " + statusCode + " for " + url);
                if (304 == statusCode) {
                    // On a 304 the cached copy is still current, so the same path is returned
                    // without touching the file.
                    success.accept(fileName);
                } else {
                    error.accept(result);
                }
            }

            @Override
            public void failed(Throwable t) {
                Platform.get().log("Failed to load file from " + url + ": " + t);
                error.accept(t.toString());
            }

        });

    }
}
