/*
 * Platform kinds, grouped by isWeb and isMobile; UNKNOWN belongs to neither group.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public enum PlatformType {
    UNKNOWN, WEB, DESKTOP, IOS, ANDROID, MOBILE;

    public boolean isWeb() {
        // DESKTOP counts as web here.
        return this == WEB || this == DESKTOP;
    }

    public boolean isMobile() {
        return this == IOS || this == ANDROID || this == MOBILE;
    }
}
