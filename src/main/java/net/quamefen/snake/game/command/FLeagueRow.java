/*
 * League table row holding a player's weight totals, kills, boosts, top time and league. Its
 * natural ordering ranks rows by sumWeight, largest first. Rows with the same sumWeight are
 * ordered by sumWeightLastChangeTime, earliest first.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class FLeagueRow implements Comparable<FLeagueRow> {
    public int maxWeight;
    public long sumWeight;
    public int kills;
    public int boosts;
    public double topMs;
    public int league;
    public double sumWeightLastChangeTime;
    public String name;

    public FLeagueRow() {
    }

    public FLeagueRow(
            String name,
            long sumWeight,
            int maxWeight,
            int kills,
            int boosts,
            double topMs,
            int league,
            double sumWeightLastChangeTime
    ) {
        this.name = name;
        this.sumWeight = sumWeight;
        this.maxWeight = maxWeight;
        this.kills = kills;
        this.boosts = boosts;
        this.topMs = topMs;
        this.league = league;
        this.sumWeightLastChangeTime = sumWeightLastChangeTime;
    }

    @Override
    public int compareTo(FLeagueRow o) {
        // Negating the comparison puts larger totals first: 500 against 300 gives -1, so the 500
        // row sorts ahead.
        int cmp = -Long.compare(sumWeight, o.sumWeight);
        if (cmp != 0){
            return cmp;
        }
        // On a tie, the row with the smaller change time sorts first. With equal totals of 400 and
        // times 10.0 and 20.0, the 10.0 row leads.
        return Double.compare(sumWeightLastChangeTime, o.sumWeightLastChangeTime);
    }
}
