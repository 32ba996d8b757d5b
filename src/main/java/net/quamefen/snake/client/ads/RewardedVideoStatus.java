/*
 * Ad status values, each carrying the string that is actually reported. Every string matches its
 * constant's name except READY, which is sent as LOADED.
 */
package net.quamefen.snake.client.ads;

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

  private RewardedVideoStatus(String sharedName) {
    this.sharedName = sharedName;
  }
}
