/*
 * Maps each horizontal alignment to one Positioning: LEFT to START, CENTER to CENTER, RIGHT to
 * END.
 */
package net.quamefen.clans.engine.client.boxlayout;

public enum HAlign {
    LEFT(Positioning.START),
    CENTER(Positioning.CENTER),
    RIGHT(Positioning.END);

    public final Positioning positioning;

    HAlign(Positioning positioning) {
        this.positioning = positioning;
    }
}
