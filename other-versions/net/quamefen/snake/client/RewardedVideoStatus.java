/*
 * Status names for rewarded-video reporting; each constant carries a sharedName string equal to
 * its own name, except READY, which carries "LOADED".
 */
package net.quamefen.snake.client;

public enum RewardedVideoStatus {
    PREPARE("PREPARE"),
    PRELOAD("PRELOAD"),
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
