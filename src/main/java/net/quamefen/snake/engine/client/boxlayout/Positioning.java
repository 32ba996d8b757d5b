/*
 * Places a box along one axis of a container at the start, in the middle or at the end, inside
 * margins and shifted by an offset.
 */
package net.quamefen.snake.engine.client.boxlayout;

public enum Positioning {
    START,
    CENTER,
    END;

    /**
     * Returns the extent this box needs along the axis, and CENTER counts the box twice: size 20
     * with offset 5 gives 25 for START or END but 45 for CENTER.
     */
    public float calcMinSize(float size, float offset) {
        switch (this) {
            case START:
                return size + offset;
            case CENTER:
                return size * 2 + offset;
            case END:
                return size + offset;
            default:
                throw new RuntimeException("unknown positioning: " + this);
        }
    }

    /**
     * Offset pushes inward from the chosen edge, so END subtracts it. Example: container 100, size
     * 20, margins 10 and 10 give START 10, CENTER 40, END 70.
     */
    public float calcPos(float containerSize, float size, float offset, float marginStart, float marginEnd) {
        switch (this) {
            case START:
                return marginStart + offset;
            case CENTER:
                // The offset is added after centering, so the example above with offset 5 gives
                // 45.
                return marginStart + (containerSize - size - marginStart - marginEnd) / 2 + offset;
            case END:
                return containerSize - marginEnd - size - offset;
            default:
                throw new RuntimeException("unknown positioning: " + this);
        }
    }
}
