package net.garlelor.snake.game;

import net.garlelor.snake.TypeMarker;

/**
 * Declaration order sets each constant's ordinal(); reordering changes those values.
 */
@TypeMarker
public enum AdType {

	//a video ad
	VIDEO,
	
	//a banner ad
	BANNER,
	
	//an interstitial ad
	INTERSTITIAL;
}
