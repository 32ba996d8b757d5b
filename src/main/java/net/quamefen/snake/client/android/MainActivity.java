/*
 * Platform hooks the Android activity provides to the shared client: finding and adding native
 * views, removing the splash screen, switching to full screen, and Google sign-in and sign-out.
 */
package net.quamefen.snake.client.android;

import android.view.View;

import net.quamefen.snake.common.util.Consumer;

public interface MainActivity {
    View findView(String id);
    void addView(View androidView);
    void removeSplashScreen();
    void toFullScreen();

    void requestGoogleSignIn(final Consumer<String> callback, final boolean addScopes);
    void logoutFromGoogle();
}
