/*
 * Serializable declaration of one quest level: the score needed and the rewards in essence,
 * premium time and an optional artifact with its level, which defaults to 4, and its time.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;
import net.garlelor.snake.config.CanBeNull;
import net.garlelor.snake.fserializer.annotations.SerializerNullable;
import net.garlelor.snake.game.model.ArtifactType;

@GameSerializable
public class QuestDecl {
    public int artifactLevel = 4;
    public long artifactTime;
    public int essenceReward;
    public long premiumReward;
    public long score;
    @CanBeNull
    @SerializerNullable
    public ArtifactType artifactReward;
}
