/*
 * Serializable batch of LocalGameResult entries sent together with a salt string.
 */
package net.garlelor.snake.game.command;

import java.util.List;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class LocalGameResultsUpdate {

    public List<LocalGameResult> results;
    public String salt;

    @Override
    public String toString() {
        // results prints through the list's toString, which calls each LocalGameResult.toString.
        return "LocalGameResultUpdate{" +
                ", salt='" + salt + '\'' +
                ", results='" + results + '\'' +
                '}';
    }

}
