/*
 * Supplies the fixed client compatibility version and a SWITCH_COMPATIBILITY key constant.
 */
package net.quamefen.snake.game;

public class CompatibilityVersion {
  public static final String SWITCH_COMPATIBILITY = "SWITCH_COMPATIBILITY";

  public static String get() {
    return "27";
  }
}
