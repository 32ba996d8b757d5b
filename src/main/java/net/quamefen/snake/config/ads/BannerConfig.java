/*
 * Serializable banner setting with a place, a source and an optional size map, reachable both as
 * public fields and through plain getters and setters.
 */
package net.quamefen.snake.config.ads;

import java.util.TreeMap;

import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.config.game.SizeConfig;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class BannerConfig {
    public String place;

    @CanBeNull
    @SerializerNullable
    public TreeMap<SizeConfig, SizeConfig> sizeMapping;
    public AdSource source;

    public String getPlace() {
        return place;
    }

    public TreeMap<SizeConfig, SizeConfig> getSizeMapping() {
        return sizeMapping;
    }

    public AdSource getSource() {
        return source;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Stores the given map itself, not a copy.
     */
    public void setSizeMapping(TreeMap<SizeConfig, SizeConfig> sizeMapping) {
        this.sizeMapping = sizeMapping;
    }

    public void setSource(AdSource source) {
        this.source = source;
    }
}
