package net.quamefen.snake.game;

import net.quamefen.snake.TypeMarker;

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
