/*
 * First update of a game, giving the server time and the id of the player's own snake. Through
 * TimeSyncUpdate it reports the stored time as the server time.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class StartUpdate implements TimeSyncUpdate {
    public final double time;
    public final int playerSnakeId;

    public StartUpdate() {
        this.time = 0;
        this.playerSnakeId = 0;
    }

    public StartUpdate(double time, int playerSnakeId) {
        this.time = time;
        this.playerSnakeId = playerSnakeId;
    }


    @Override
    public String toString() {
        return "StartUpdate{" +
                "time=" + time +
                ", playerSnakeId=" + playerSnakeId +
                '}';
    }

    /**
     * Reports the start time as the server time for clock synchronisation.
     */
    @Override
    public double getServerTime() {
        return time;
    }
}
