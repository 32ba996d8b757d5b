/*
 * Names each of nine anchor points as a pair of x and y Positioning values. Horizontally, LEFT is
 * START and RIGHT is END; vertically, BOTTOM is START and TOP is END.
 */
package net.quamefen.snake.engine.client.boxlayout;

public enum Align {
    
    LEFT_BOTTOM(Positioning.START, Positioning.START),
    LEFT_CENTER(Positioning.START, Positioning.CENTER),
    LEFT_TOP(Positioning.START, Positioning.END),

    RIGHT_BOTTOM(Positioning.END, Positioning.START),
    RIGHT_CENTER(Positioning.END, Positioning.CENTER),
    RIGHT_TOP(Positioning.END, Positioning.END),

    CENTER_BOTTOM(Positioning.CENTER, Positioning.START),
    CENTER_TOP(Positioning.CENTER, Positioning.END),
    CENTER(Positioning.CENTER, Positioning.CENTER),

    ;

    public final Positioning x;
    public final Positioning y;

    Align(Positioning x, Positioning y) {
        this.x = x;
        this.y = y;
    }
}
