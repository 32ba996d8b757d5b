/*
 * Serializable summary of a player's death, carrying essence, weight, rating, boost and revive
 * data. EssenceBonusCalculator reads essence, weight, ratingPosition, boostEssence and
 * essenceImproveMultiplier from it, treating ratingPosition as a zero-based index. Neither
 * constructor sets league, leagueReward, pixel, reviveTicket or registrationTicket, so callers
 * assign them afterwards.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class DeadUpdate {

    public int league;
    public int leagueReward;
    @SerializerNullable
    public String pixel;

    public final int essence;
    public final int weight;
    /**
     * ratingPosition, boostEssence and essenceImproveMultiplier are not final, so they can be
     * adjusted after construction, unlike essence and weight.
     */
    public int ratingPosition;
    public int boostEssence;
    public float essenceImproveMultiplier;
    public final boolean partyGame;
    public final boolean premiumActive;
    public final boolean local;

    public final int kills;
    public final int reviveCount;
    @SerializerNullable
    public String reviveTicket;
    @SerializerNullable
    public String registrationTicket;

    /**
     * Sets the final fields to zero or false. boostEssence and essenceImproveMultiplier keep their
     * default of zero, so the calculator's improved amount is zero before any M.ceil rounding.
     */
    public DeadUpdate() {
        essence = 0;
        weight = 0;
        ratingPosition = 0;
        partyGame = false;
        premiumActive = false;
        local = false;
        kills = 0;
        reviveCount = 0;
    }

    public DeadUpdate(
            int essence,
            int weight,
            int ratingPosition,
            int boostEssence,
            float essenceImproveMultiplier,
            boolean partyGame,
            boolean premiumActive,
            boolean local,
            int kills,
            int reviveCount) {

        this.essence = essence;
        this.weight = weight;
        this.ratingPosition = ratingPosition;
        this.boostEssence = boostEssence;
        this.essenceImproveMultiplier = essenceImproveMultiplier;
        this.partyGame = partyGame;
        this.premiumActive = premiumActive;
        this.local = local;
        this.kills = kills;
        this.reviveCount = reviveCount;
    }
}
