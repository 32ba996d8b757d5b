/*
 * Works out the essence a player keeps after a round from the values in a DeadUpdate. The reward
 * is the essence plus the boost essence, scaled by the improve multiplier and passed through
 * M.ceil. It is granted only when the rating index falls inside the top threshold; otherwise the
 * result is zero. The fields are final, so each instance describes one fixed result.
 */
package net.quamefen.snake.game.behavior;

import net.quamefen.snake.common.util.M;
import net.quamefen.snake.game.command.DeadUpdate;

public class EssenceBonusCalculator {
    private final int essence;
    private final int weight;
    private final int ratingIndex;
    private final int boostEssence;
    private final float essenceImproveMultiplier;
    private final int topThreshold;

    /**
     * Treats DeadUpdate.ratingPosition as a zero-based rating index, which getPosition turns into
     * a one-based place.
     */
    public EssenceBonusCalculator(DeadUpdate deadUpdate, int topThreshold) {
        this(deadUpdate.essence, deadUpdate.weight,
                deadUpdate.ratingPosition, deadUpdate.boostEssence,
                deadUpdate.essenceImproveMultiplier,
                topThreshold);
    }

    public EssenceBonusCalculator(int essence, int weight,
                                  int ratingIndex, int boostEssence,
                                  float essenceImproveMultiplier, int topThreshold) {
        this.essence = essence;
        this.weight = weight;
        this.ratingIndex = ratingIndex;
        this.boostEssence = boostEssence;
        this.essenceImproveMultiplier = essenceImproveMultiplier;
        this.topThreshold = topThreshold;
    }


    public int getBoostEssence() {
        return boostEssence;
    }

    public int getEssence() {
        return essence;
    }

    public float getEssenceImproveMultiplier() {
        return essenceImproveMultiplier;
    }

    /**
     * Converts the zero-based index to a one-based place: index 0 gives position 1.
     */
    public int getPosition() {
        return ratingIndex + 1;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * For example, essence 10, boost 5 and multiplier 1.5 give 22.5 before M.ceil is applied.
     */
    public int improvedEssenceAmount() {
        return M.ceil((essence + boostEssence) * essenceImproveMultiplier);
    }

    /**
     * A threshold of 0 puts everyone in the top. With threshold 10, index 9 (position 10) is in
     * the top, but index 10 is not.
     */
    public boolean isInTop() {
        return topThreshold == 0 || ratingIndex < topThreshold;
    }

    /**
     * Returns improvedEssenceAmount only for players in the top, and 0 for everyone else.
     */
    public int resultingEssenceAmount() {
        if (isInTop()) {
            return improvedEssenceAmount();
        } else {
            return 0;
        }
    }
}
