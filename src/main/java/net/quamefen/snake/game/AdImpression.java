/*
 * Serializable pair of a placement name and the list of ad sources for it.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.config.ads.AdSource;
import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class AdImpression {
    public String place;
    public List<AdSource> sources;
}
