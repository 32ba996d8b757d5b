/*
 * Describes one sale: its type, its start time and the start time of the next one. The type may be
 * null, so nullableTypeName gives its name without failing.
 */
package net.quamefen.snake.config.game;

public class Sale {

    public long startTime;
    public long nextStartTime;
    public SaleType type;

    public Sale() { }

    public Sale(long startTime, SaleType type, long nextStartTime) {
        this.startTime = startTime;
        this.nextStartTime = nextStartTime;
        this.type = type;
    }

    /**
     * Returns null instead of failing when no sale type is set.
     */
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
