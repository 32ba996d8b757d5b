/*
 * Lays a box's children out in one row, left to right, and sizes the box to fit that row. apply
 * works in passes: it sets percent heights and measures the width left after fixed children and
 * gaps, then caps percent-width children at maxWidth, then splits what is left among the remaining
 * weights, and finally sets every x and y. calcSize derives the box size from its children, so it
 * rejects percent-width children. Both methods use scaled widths, and the _useInSecondLayout flag
 * carries the pass-two decision into pass three.
 */
package net.garlelor.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class HorizontalLayout implements BoxLayout {
    private final VAlign vAlign;
    private final HAlign hAlign;
    private final float gap;

    public HorizontalLayout() {
        this(VAlign.BOTTOM, 0f);
    }

    public HorizontalLayout(VAlign vAlign, float gap) {
        this(vAlign, HAlign.LEFT, gap);
    }

    public HorizontalLayout(VAlign vAlign, HAlign hAlign, float gap) {
        this.vAlign = vAlign;
        this.hAlign = hAlign;
        this.gap = gap;
    }

    @Override
    public void apply(Box box, SnapshotArray<Actor> children) {
        final int size = children.size;
        // 1st pass - apply height
        float remainingWidth = box.getWidth()*box.getScaleX() - box.paddingLeft - box.paddingRight + gap;
        float percentWidthSum = 0f;

        for (int i = 0; i < size; i++) {
            final Actor child = children.get(i);
            final BoxChildProps childProps = box.getChildProps(child);
            if (childProps.isPercentHeight) {
                child.setHeight(Math.round((box.getHeight()*box.getScaleY() - box.paddingTop - box.paddingBottom) * childProps.height));
            }
            // Percent-width children reserve only their minWidth here; their weighted share is
            // added in the later passes.
            final float scaledChildWidth = childProps.isPercentWidth ? childProps.minWidth : child.getWidth()*child.getScaleX();
            remainingWidth = remainingWidth - scaledChildWidth - gap;
            // Cleared on every layout so that a child capped in pass two does not keep a flag from
            // an earlier run.
            childProps._useInSecondLayout = false;
            if (childProps.isPercentWidth) percentWidthSum += childProps.width;
        }

        remainingWidth = Math.max(0f, remainingWidth);
        // A weight sum below 1 is still divided by 1, so a lone 0.5 child gets half the leftover
        // and the rest stays empty; the clamp also keeps a zero sum from being a divisor.
        percentWidthSum = Math.max(1f, percentWidthSum);

        // 2nd pass - apply width considering maxWidth
        for (int i = 0; i < size; i++) {
            final Actor child = children.get(i);
            final BoxChildProps childProps = box.getChildProps(child);
            if (childProps.isPercentWidth) {
                final float width = childProps.width;
                final float scaledMinWidth = childProps.minWidth;
                final float scaledMaxWidth = childProps.maxWidth;
                // Continuing the example with maxWidth 80: 0.5/1*170+20 = 105 > 80, so the child
                // is fixed at 80, the sum drops to 0.5 and 60 of the leftover is used, leaving
                // 110.
                if ((width/percentWidthSum)*remainingWidth + scaledMinWidth > scaledMaxWidth) {
                    percentWidthSum -= width;
                    remainingWidth -= scaledMaxWidth - scaledMinWidth;
                    child.setWidth(scaledMaxWidth);
                }
                else {
                    childProps._useInSecondLayout = true;
                }
            }
        }

        // 3rd pass - apply width, x
        float x = 0f;

        for (int i = 0; i < size; i++) {
            final Actor child = children.get(i);
            final BoxChildProps childProps = box.getChildProps(child);
            if (childProps.isPercentWidth && childProps._useInSecondLayout) {
                // Each share is subtracted from both the sum and the leftover, so later children
                // divide only what is left and rounding errors do not pile up.
                int widthInt = Math.round((childProps.width / percentWidthSum) * remainingWidth);
                percentWidthSum -= childProps.width;
                remainingWidth -= widthInt;
                widthInt += (int) childProps.minWidth;
                child.setWidth(widthInt);
            }
            // x ends as the row's total scaled width, with gaps counted only between children, and
            // is the width handed to the horizontal alignment.
            x += child.getWidth()*child.getScaleX() + (i > 0 ? gap : 0f);
        }

        float calcX = hAlign.positioning.calcPos(box.getWidth()*box.getScaleX(), x, 0f, box.paddingLeft, box.paddingRight);

        for (int i = 0; i < size; i++) {
            final Actor child = children.get(i);
            // Each child is aligned vertically on its own, by its scaled height within the padded
            // box.
            child.setY(Math.round(vAlign.positioning.calcPos(box.getHeight()*box.getScaleY(), child.getHeight()*child.getScaleY(), 0f, box.paddingBottom, box.paddingTop)));

            child.setX(Math.round(calcX));
            calcX += child.getWidth()*child.getScaleX() + gap;
        }
    }

    @Override
    public void calcSize(Box box, SnapshotArray<Actor> children, BoxChildProps childProps) {
        // A null childProps means both dimensions are derived from the children.
        if (childProps == null || childProps.isAutoCalcHeight()) {
            float maxHeight = 0f;
            for (int i = 0, n = children.size; i < n; i++) {
                final Actor child = children.get(i);
                maxHeight = Math.max(maxHeight, child.getHeight()*child.getScaleY() + (box.paddingTop + box.paddingBottom));
            }
            box.setHeight(Math.round(maxHeight));
        }
        else {
            box.setHeight(Math.round(childProps.height));
        }

        if (childProps == null || childProps.isAutoCalcWidth()) {
            float width = box.paddingLeft;
            for (int i = 0, n = children.size; i < n; i++) {
                final Actor child = children.get(i);
                // A percent width needs the parent width that is being computed here, so it is
                // rejected.
                if (box.getChildProps(child).isPercentWidth)
                    throw new RuntimeException("percentWidth is not compatible with implicit parent width " + child);

                width += child.getWidth()*child.getScaleX() + gap;
            }
            // Removes the gap added after the last child; with no children the width comes out as
            // paddingLeft+paddingRight-gap.
            box.setWidth(Math.round(width + box.paddingRight - gap));
        }
        else {
            box.setWidth(Math.round(childProps.width));
        }
    }
}
