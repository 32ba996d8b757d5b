/*
 * Serializable switches for when to request saving progress; requestOnLeague defaults to an empty
 * array, not null.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class SaveProgressConfig {
    public boolean requestOnArtifactPuchase;
    public boolean requestOnIAP;
    public int[] requestOnLeague = new int[0];
}
