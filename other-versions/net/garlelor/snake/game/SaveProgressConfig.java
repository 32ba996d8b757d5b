/*
 * Serializable holder of two flags and a league array that starts empty, not null.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class SaveProgressConfig {

    public boolean requestOnArtifactPuchase;
    public boolean requestOnIAP;
    public int[] requestOnLeague = new int[0];

}
