/*
 * Contract for updates that report a server time as a double.
 */
package net.quamefen.snake.game.command;

public interface TimeSyncUpdate {
    double getServerTime();
}
