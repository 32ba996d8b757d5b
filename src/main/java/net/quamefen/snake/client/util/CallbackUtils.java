package net.quamefen.snake.client.util;

import net.quamefen.snake.client.Services;

public class CallbackUtils {
    /**
     * Asks the portal for the user again; Services hands the new profile to ClientAuth.
     */
    public static final Runnable REQUEST_USER_RUNNABLE = () -> Services.portal.requestUser();

    private CallbackUtils() {
    }
}
