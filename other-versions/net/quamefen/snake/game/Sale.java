/*
 * A scheduled sale: its start time, the start time of the next sale, and its SaleType.
 */
package net.quamefen.snake.game;

public class Sale {
    public long startTime;
    public long nextStartTime;
    public SaleType type;

    public Sale() {
    }

    public Sale(long startTime, SaleType type, long nextStartTime) {
        this.startTime = startTime;
        this.nextStartTime = nextStartTime;
        this.type = type;
    }

    /**
     * Gives the enum name of the type, or null when no type is set, so callers need not check type
     * first.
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
