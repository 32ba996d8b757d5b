/*
 * Maps each game screen to its two ad place names, kept in a read-only list in the given order.
 * Index 0 holds the Left name and index 1 the Right name.
 */
package net.quamefen.snake.client.ads;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Game screens with their ad place names.
 */
public enum GameScreen {

  PORTAL_MAIN("PortalLeft", "PortalRight"),
  GAME_MAIN("GameLeft", "GameRight"),
  PORTAL_REVIVE("PortalReviveLeft", "PortalReviveRight");

  public final List<String> places;

  GameScreen(String... places) {
    this.places = Collections.unmodifiableList(Arrays.asList(places));
  }
}
