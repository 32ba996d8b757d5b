/*
 * Names the platform a client runs on, with two grouping tests: isMobile covers IOS, ANDROID and
 * MOBILE, and isWeb covers WEB and DESKTOP.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum PlatformType {
    UNKNOWN,
    WEB,
    DESKTOP,
    IOS,
    ANDROID,
    MOBILE,
    DESKTOP_MOBILE;

    /**
     * DESKTOP counts as web, not mobile. UNKNOWN is neither.
     */
    public boolean isMobile() {
        // DESKTOP_MOBILE is in neither group, so both tests return false for it.
        return this == IOS || this == ANDROID || this == MOBILE;
    }

    public boolean isWeb() {
        return this == WEB || this == DESKTOP;
    }
}
