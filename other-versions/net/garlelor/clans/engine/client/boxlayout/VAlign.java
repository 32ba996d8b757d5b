/*
 * Maps vertical alignments with START at the bottom: BOTTOM to START, MIDDLE to CENTER, TOP to
 * END.
 */
package net.garlelor.clans.engine.client.boxlayout;

public enum VAlign {

    TOP(Positioning.END),
    MIDDLE(Positioning.CENTER),
    BOTTOM(Positioning.START);

    public final Positioning positioning;

    VAlign(Positioning positioning) {
        this.positioning = positioning;
    }
}
