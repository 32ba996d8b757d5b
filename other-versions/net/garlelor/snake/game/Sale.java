/*
 * Holds one sale's start time, the next start time and its kind as public fields. nullableTypeName
 * gives the constant's name, or null when type is unset, so callers need no null check.
 */
package net.garlelor.snake.game;

public class Sale {

    public long startTime;
    public long nextStartTime;
    public SaleType type;

    public Sale() {}

    public Sale(long startTime, SaleType type, long nextStartTime) {
        this.startTime = startTime;
        this.nextStartTime = nextStartTime;
        this.type = type;
    }

    public String nullableTypeName() {
        return type == null ? null : type.name();
    }
    
    @Override
    public String toString() {
        return "Sale{" +
                "startTime=" + startTime +
                ", nextStartTime=" + nextStartTime +
                ", type=" + type +
                '}';
    }

}
