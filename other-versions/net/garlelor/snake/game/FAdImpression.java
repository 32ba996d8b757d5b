/*
 * Serializable ad impression from the server, holding an id, rule name, place and list of ad
 * sources. id, ruleName and sources are final and fixed at construction, while place can be
 * reassigned later.
 */
package net.garlelor.snake.game;

import java.util.Collections;
import java.util.List;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class FAdImpression {
    public final String id;
    public final String ruleName;
    public String place;
    public final List<AdSource> sources;

    /**
     * Leaves every field null; InterstitialAdImpression copies sources, so it needs an impression
     * with a non-null list.
     */
    public FAdImpression() {
        id = null;
        ruleName = null;
        place = null;
        sources = null;
    }

    /**
     * Builds an impression with no sources at the before-game place, e.g. empty("a", "r") has
     * place BeforeGame and an empty, immutable sources list.
     */
    public static FAdImpression empty(String id, String ruleName) {
        return new FAdImpression(id, ruleName, AdSource.PLACE_BEFORE_GAME, Collections.<AdSource>emptyList());
    }

    public FAdImpression(String id, String ruleName, String place, List<AdSource> sources) {
        this.id = id;
        this.ruleName = ruleName;
        this.place = place;
        // The list is stored, not copied, so later changes by the caller show through.
        this.sources = sources;
    }

    @Override
    public String toString() {
        return "FAdImpression{" +
                "id='" + id + '\'' +
                ", ruleName='" + ruleName + '\'' +
                ", place='" + place + '\'' +
                ", sources=" + sources +
                '}';
    }
}
