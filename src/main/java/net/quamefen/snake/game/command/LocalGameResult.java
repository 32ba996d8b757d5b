/*
 * Records one player's result for a local game: identity, kill and boost counts, boost essence,
 * weight, top position, top time and timestamp, all kept as plain serializable fields.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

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
  public double timestamp;

  /**
   * Prints every field, quotes only userId, and shows null strings as null.
   */
  @Override
  public String toString() {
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
