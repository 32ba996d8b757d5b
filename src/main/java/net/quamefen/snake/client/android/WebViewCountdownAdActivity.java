/*
 * Shows a countdown ad as a full-screen WebView that loads targetUrl with caching off and
 * JavaScript on. timerPaused is set true in onPostCreate when loading starts, and set false by
 * onPageCommitVisible when the page first becomes visible.
 */
package net.quamefen.snake.client.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class WebViewCountdownAdActivity extends CountdownAdActivity {
    private final String TAG = getClass().getSimpleName();

    private WebView webView;

    @Override
    public void createContent(RelativeLayout relativeLayout) {
        webView = new WebView(this);
        // Clearing the cache and using LOAD_NO_CACHE makes each showing fetch the ad page afresh
        // rather than reuse a stored copy.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                timerPaused = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Links with the market scheme send code 2 to resultReceiver and open in an
                // outside activity, and returning true stops the WebView from loading them.
                // Returning false lets the WebView load any other URL itself.
                if (uri.getScheme().equals("market")) {
                    resultReceiver.send(2, null);
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                return false;
            }
        });
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(webView);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.d(TAG, "About to load URL " + targetUrl);
        webView.loadUrl(targetUrl);
        timerPaused = true;
    }
}
