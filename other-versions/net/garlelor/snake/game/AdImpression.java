/*
 * Serializable pair of an ad place name and its list of ad sources.
 */
package net.garlelor.snake.game;

import java.util.List;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class AdImpression {
    public String place;
    public List<AdSource> sources;
}
