/*
 * Rewarded-video lifecycle events, each holding the name that sendStatus passes to the portal.
 */
package net.garlelor.snake.client;

public enum RewardedVideoStatus {
    PREPARE("PREPARE"),
    PRELOAD("PRELOAD"),
    /**
     * The only constant whose wire name differs from its own: READY is sent as LOADED.
     */
    READY("LOADED"),
    USER_PLAY("USER_PLAY"),
    USER_PLAY_NO_VIDEO("USER_PLAY_NO_VIDEO"),
    USER_OPEN("USER_OPEN"),
    USER_REFUSED("USER_REFUSED"),
    OPENED("OPENED"),
    REWARDED("REWARDED"),
    CLOSED("CLOSED"),
    NO_ADS("NO_ADS"),
    ERROR("ERROR");

    public final String sharedName;

    RewardedVideoStatus(String sharedName) {
        this.sharedName = sharedName;
    }
}
