/*
 * Arranges a Box's children in one row with a fixed gap between neighbours. calcSize measures the
 * box: height is the tallest scaled child plus vertical padding, width the sum of scaled child
 * widths, gaps and horizontal padding, unless the parent's constraint fixes either. apply shares
 * the row's leftover width among percent-width children by weight, capping each at its maxWidth,
 * then places children left to right, aligning the row with hAlign and each child vertically with
 * vAlign.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class HorizontalLayout implements BoxLayout {
    private final float gap;
    private final VAlign vAlign;
    private final HAlign hAlign;

    public HorizontalLayout() {
        this(VAlign.BOTTOM, 0);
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
    public void calcSize(Box table, SnapshotArray<Actor> children, BoxChildProps constraint) {
        if (constraint == null || constraint.isAutoCalcHeight()) {
            float boxHeight = 0;

            for (int i = 0, n = children.size; i < n; i++) {
                Actor child = children.get(i);
                // Padding is added per child, so with no children the height is zero; paddings 4
                // and 4 with children 10 and 20 tall give max(18, 28) = 28.
                float v = table.paddingTop + table.paddingBottom + child.getHeight() * child.getScaleY();
                boxHeight = Math.max(boxHeight, v);
            }

            table.setHeight(Math.round(boxHeight));
        } else {
            table.setHeight(Math.round(constraint.height));
        }

        if (constraint != null && !constraint.isAutoCalcWidth()) {
            table.setWidth(Math.round(constraint.width));
        } else {
            // For example left padding 2, right 3, gap 5 and children 10 and 20 wide give 2 + 15 +
            // 25 + 3 - 5 = 40; subtracting one gap at the end keeps only the gaps between
            // children.
            float boxWidth = table.paddingLeft;

            for (int i = 0, n = children.size; i < n; i++) {
                Actor child = children.get(i);
                BoxChildProps childPrp = table.getChildProps(child);

                // A percent width needs a known parent width to divide, so measuring the width
                // from children rejects it.
                if (childPrp.isPercentWidth) {
                    throw new RuntimeException("percentWidth is not compatible with implicit parent width " + child);
                }

                boxWidth += child.getWidth() * child.getScaleX() + gap;
            }

            boxWidth = boxWidth + table.paddingRight - gap;

            table.setWidth(Math.round(boxWidth));
        }
    }

    @Override
    public void apply(Box table, SnapshotArray<Actor> children) {
        // Starts with one extra gap so that subtracting a gap per child below leaves only the gaps
        // between children.
        float freeSpace = table.getWidth() * table.getScaleX() - table.paddingLeft - table.paddingRight + gap;

        float percentSum = 0;

        // prepare
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = children.get(i);
            BoxChildProps childPrp = table.getChildProps(child);

            if (childPrp.isPercentHeight) {
                // Percent height is a fraction of the inner height left after vertical padding.
                child.setHeight(Math.round((table.getHeight() * table.getScaleY() - table.paddingTop - table.paddingBottom) * childPrp.height));
            }

            if (childPrp.isPercentWidth) {
                percentSum += childPrp.width;
                // Percent children reserve only their minWidth here; their share of the leftover
                // is added later.
                freeSpace -= childPrp.minWidth;
            } else {
                freeSpace -= child.getWidth() * child.getScaleX();
            }

            freeSpace -= gap;

            childPrp._useInSecondLayout = false;
        }

        freeSpace = Math.max(0, freeSpace);
        // A weight sum below 1 is treated as 1, so weights totalling 0.5 fill only half of the
        // free space.
        percentSum = Math.max(1, percentSum);

        // check percent
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = children.get(i);
            BoxChildProps childPrp = table.getChildProps(child);

            if (childPrp.isPercentWidth) {
                float width = childPrp.width;
                float minWidth = childPrp.minWidth;
                float maxWidth = childPrp.maxWidth;
                float newWidth = width / percentSum * freeSpace + minWidth;

                // A child whose share would pass its maxWidth is pinned there, and its weight and
                // the space it took leave the pool for the remaining children.
                if (newWidth > maxWidth) {
                    percentSum -= width;
                    freeSpace -= maxWidth - minWidth;
                    child.setWidth(maxWidth);
                } else {
                    childPrp._useInSecondLayout = true;
                }
            }
        }

        float boxWidth = 0;
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = children.get(i);
            BoxChildProps childPrp = table.getChildProps(child);

            if (childPrp.isPercentWidth) {
                if (childPrp._useInSecondLayout) {
                    // The share used and its weight are subtracted after each child so rounding
                    // remainders pass on; with 100 free and two weights of 0.5 the first gets
                    // round(0.5 / 1 * 100) = 50 and the second round(0.5 / 0.5 * 50) = 50.
                    int dWidth = Math.round(childPrp.width / percentSum * freeSpace);
                    int childWidth = (int) childPrp.minWidth + dWidth;
                    percentSum -= childPrp.width;
                    freeSpace -= dWidth;
                    child.setWidth(childWidth);
                }
            }

            // The total row width, with gaps only between children, is what hAlign uses to place
            // the row.
            boxWidth += child.getWidth() * child.getScaleX() + (i > 0 ? gap : 0);
        }

        float x = hAlign.positioning.calcPos(table.getWidth() * table.getScaleX(), boxWidth, 0, table.paddingLeft, table.paddingRight);

        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = children.get(i);

            float y = vAlign.positioning.calcPos(table.getHeight() * table.getScaleY(), child.getHeight() * child.getScaleY(), 0, table.paddingBottom, table.paddingTop);
            // Positions are rounded, while x advances by the unrounded scaled width plus the gap.
            child.setY(Math.round(y));
            child.setX(Math.round(x));
            x += child.getWidth() * child.getScaleX() + gap;
        }
    }
}
