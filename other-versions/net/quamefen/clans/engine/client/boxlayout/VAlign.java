/*
 * Maps each vertical alignment to one Positioning, with BOTTOM as START and TOP as END.
 */
package net.quamefen.clans.engine.client.boxlayout;

public enum VAlign {
    TOP(Positioning.END),
    MIDDLE(Positioning.CENTER),
    BOTTOM(Positioning.START);

    public final Positioning positioning;

    VAlign(Positioning positioning) {
        this.positioning = positioning;
    }
}
