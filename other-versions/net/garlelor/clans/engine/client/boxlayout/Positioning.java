/*
 * Three placements along one axis, which locate and locateInBox turn into a length or an offset.
 * The final throw in each method is reached by no current constant, since all three have a case.
 */
package net.garlelor.clans.engine.client.boxlayout;

public enum Positioning {
    START,
    CENTER,
    END;

    /**
     * Расположение элемента в рамках свободного пространства
     */
    public float locate(float margin, float size) {
        switch (this) {
            case START:
                return margin + size;
            case END:
                return margin + size;
            case CENTER:
                return margin*2 + size;
        }
        throw new RuntimeException("unknown positioning: " + this);
    }

    /**
     * Расположить элемент
     */
    public float locateInBox(float sizeBoxAvailGeneric, float sizeElement, float padding, float pageOffsetGeneric, float marginGeneric) {
        switch (this) {
            case START:
                return padding + pageOffsetGeneric;
            case END:
                return sizeBoxAvailGeneric - marginGeneric - sizeElement - padding;
            case CENTER:
                return pageOffsetGeneric + (sizeBoxAvailGeneric - sizeElement - pageOffsetGeneric - marginGeneric) / 2 + padding;
        }
        throw new RuntimeException("unknown positioning: " + this);
    }
}
