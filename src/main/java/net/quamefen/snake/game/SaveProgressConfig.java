package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class SaveProgressConfig {
    public boolean requestOnArtifactPuchase;
    public boolean requestOnIAP;
    /**
     * Defaults to an empty array, so iterating it needs no null check.
     */
    public int[] requestOnLeague = new int[0];
}
