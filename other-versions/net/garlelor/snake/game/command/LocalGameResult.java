/*
 * Serializable record of one game's per-player statistics, with a toString that prints every field
 * for logging.
 */
package net.garlelor.snake.game.command;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class LocalGameResult {

    public String userId;
    public String gameId;
    public int kills;
    public int boosts;
    public int boostEssence;
    public long topMs;
    public int weight;
    public int topPosition;
    public String nickName;
    /**
     * Kept as a double, unlike the long topMs.
     */
    public double timestamp;


    @Override
    public String toString() {
        // The printed label reads LocalGameResultUpdate rather than the class name, gameId and
        // nickName print without quotes, and null fields print as null.
        return "LocalGameResultUpdate{" +
                "userId='" + userId + '\'' +
                ", gameId=" + gameId +
                ", kills=" + kills +
                ", boosts=" + boosts +
                ", boostEssence=" + boostEssence +
                ", topMs=" + topMs +
                ", weight=" + weight +
                ", topPosition=" + topPosition +
                ", nickName=" + nickName +
                ", timestamp=" + timestamp +
                '}';
    }
}
