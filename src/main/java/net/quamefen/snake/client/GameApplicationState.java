/*
 * Holds process-wide flags for revive, re-entry, rewards and debug UI hiding as public static
 * booleans, all false at start.
 */
package net.quamefen.snake.client;

public class GameApplicationState {
    public static boolean reviveInProgress;
    public static boolean reviveRewarded;
    public static boolean reenterInProgress;
    public static boolean uiElementsDebugHidden;
    public static boolean currentGameRewarded;
    public static boolean tryShowSaveProgressAlertForExtraLifeForever;
}
