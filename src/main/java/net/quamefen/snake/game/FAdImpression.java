/*
 * An ad impression with an id, a rule name, a placement and its sources; only place can change
 * after construction.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.config.ads.AdSource;
import java.util.Collections;
import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class FAdImpression {
    public final String id;
    public final String ruleName;
    public String place;
    public final List<AdSource> sources;

    /**
     * Leaves every field null, including sources.
     */
    public FAdImpression() {
        this.id = null;
        this.ruleName = null;
        this.place = null;
        this.sources = null;
    }

    /**
     * Builds an impression with no sources at the before-game placement, e.g. empty("x", "r")
     * gives place BeforeGame and an immutable empty list.
     */
    public static FAdImpression empty(String id, String ruleName) {
        return new FAdImpression(id, ruleName, AdSource.PLACE_BEFORE_GAME, Collections.emptyList());
    }

    public FAdImpression(String id, String ruleName, String place, List<AdSource> sources) {
        this.id = id;
        this.ruleName = ruleName;
        this.place = place;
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
