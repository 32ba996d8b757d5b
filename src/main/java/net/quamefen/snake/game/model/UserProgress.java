/*
 * Plain serializable record of a player's saved progress: essence, league, summed weight, last
 * game finish time, identity, and an integer per artifact type.
 */
package net.quamefen.snake.game.model;

import java.util.Map;

import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class UserProgress {
    public int essence;
    public int league;
    public long sumWeight;
    public long lastGameFinishTime;
    public String userId;
    public Map<ArtifactType, Integer> artifacts;
    public String nickname;
}
