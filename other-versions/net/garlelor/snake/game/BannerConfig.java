/*
 * Serializable banner configuration: a place, the ad source shown there, and a sorted map from one
 * SizeConfig to another.
 */
package net.garlelor.snake.game;

import java.util.TreeMap;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class BannerConfig {
	public String place;
	/**
	 * TreeMap sorts its keys, so SizeConfig keys must be Comparable or the map needs a comparator,
	 * otherwise put throws ClassCastException.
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
