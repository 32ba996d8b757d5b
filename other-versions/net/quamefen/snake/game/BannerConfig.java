/*
 * Serializable banner-ad configuration: a placement name, a sorted map from one SizeConfig to
 * another, and the AdSource that serves the banner, kept in public fields with plain getters and
 * setters.
 */
package net.quamefen.snake.game;

import java.util.TreeMap;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class BannerConfig {
    public String place;

    /**
     * Being a TreeMap, its entries iterate in key order.
     */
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

    public void setSizeMapping(TreeMap<SizeConfig, SizeConfig> sizeMapping) {
        this.sizeMapping = sizeMapping;
    }

    public void setSource(AdSource source) {
        this.source = source;
    }
}
