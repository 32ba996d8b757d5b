/*
 * Batches local game results together with a salt string.
 */
package net.quamefen.snake.game.command;

import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class LocalGameResultsUpdate {

  public String salt;
  public List<LocalGameResult> results;

  /**
   * Prints the salt and the list, and each element renders through LocalGameResult.toString. A
   * null salt or list shows as null.
   */
  @Override
  public String toString() {
    return "LocalGameResultUpdate{" +
        ", salt='" + salt + '\'' +
        ", results='" + results + '\'' +
        '}';
  }
}
