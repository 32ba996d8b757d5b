/*
 * Serializable declaration of one quest level: the score that Quest compares progress against, and
 * the essence, premium and artifact rewards the level grants.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;
import net.quamefen.snake.config.game.model.ArtifactType;

@GameSerializable
public class QuestDecl {
    public long score;
    public int essenceReward;
    public long premiumReward;
    public long artifactTime;
    /**
     * Level 4 unless the config sets another value.
     */
    public int artifactLevel = 4;
    public @CanBeNull @SerializerNullable ArtifactType artifactReward;
}
