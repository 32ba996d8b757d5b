/*
 * Maps vertical alignments to Positioning; bottom padding is passed as the start side, so BOTTOM
 * is START.
 */
package net.quamefen.snake.engine.client.boxlayout;

public enum VAlign {
    TOP(Positioning.END),
    MIDDLE(Positioning.CENTER),
    BOTTOM(Positioning.START)
    ;

    public final Positioning positioning;

    private VAlign(Positioning positioning) {
        this.positioning = positioning;
    }
}
