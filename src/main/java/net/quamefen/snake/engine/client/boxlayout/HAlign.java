/*
 * Horizontal alignments, each mapped to the Positioning that layouts use to compute start offsets.
 */
package net.quamefen.snake.engine.client.boxlayout;

public enum HAlign {
    LEFT(Positioning.START), CENTER(Positioning.CENTER), RIGHT(Positioning.END);

    public final Positioning positioning;

    HAlign(Positioning positioning) {
        this.positioning = positioning;
    }
}
