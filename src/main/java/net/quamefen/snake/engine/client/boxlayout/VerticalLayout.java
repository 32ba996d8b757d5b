/*
 * Stacks children in one column with the first child on top, in several passes. The first pass
 * sets percent widths and subtracts fixed heights, the minHeight of percent children and the gaps
 * from the inner height to get the free space. The second gives maxHeight to percent children
 * whose share would pass it and removes them from the pool. The third splits what is left among
 * the remaining percent children and sums the stack height. vAlign then picks the stack's bottom
 * Y, and children are placed from last to first going up. calcSize derives the box size from the
 * children when props do not fix it.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class VerticalLayout implements BoxLayout {
    private final HAlign hAlign;
    private final VAlign vAlign;
    private final float gap;

    public VerticalLayout() {
        this(HAlign.LEFT, 0f);
    }

    public VerticalLayout(HAlign hAlign, float gap) {
        this(hAlign, VAlign.TOP, gap);
    }

    public VerticalLayout(HAlign hAlign, VAlign vAlign, float gap) {
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.gap = gap;
    }

    @Override
    public void apply(Box box, SnapshotArray<Actor> children) {
        final int size = children.size;
        // 1st pass - apply width
        float remainingHeight = box.getHeight() - box.paddingTop - box.paddingBottom + gap;
        float percentHeightSum = 0f;

        for (int i = 0; i < size; i++) {
            final Actor child = children.get(i);
            final BoxChildProps childProps = box.getChildProps(child);
            if (childProps.isPercentWidth) {
                child.setWidth(Math.round((box.getWidth() - box.paddingLeft - box.paddingRight) * childProps.width));
            }
            final float scaledChildHeight = childProps.isPercentHeight ? childProps.minHeight : child.getHeight();
            remainingHeight = remainingHeight - scaledChildHeight - gap;
            childProps._useInSecondLayout = false;
            if (childProps.isPercentHeight) percentHeightSum += childProps.height;
        }

        remainingHeight = Math.max(0f, remainingHeight);
        // Clamping the weight sum to at least 1 means weights totalling under 1 take only that
        // share of the free space; a lone child weighted 0.5 gets half. It also avoids dividing by
        // zero when no child is percent-sized.
        percentHeightSum = Math.max(1f, percentHeightSum);

        // 2nd pass - apply height considering maxHeight
        for (int i = 0; i < size; i++) {
            final Actor child = children.get(i);
            final BoxChildProps childProps = box.getChildProps(child);
            if (childProps.isPercentHeight) {
                final float height = childProps.height;
                final float minHeight = childProps.minHeight;
                final float maxHeight = childProps.maxHeight;
                if ((height/percentHeightSum)*remainingHeight + minHeight > maxHeight) {
                    percentHeightSum -= height;
                    // Only maxHeight minus minHeight is removed, because minHeight was already
                    // taken out in the first pass.
                    remainingHeight -= maxHeight - minHeight;
                    child.setHeight(maxHeight);
                }
                else {
                    childProps._useInSecondLayout = true;
                }
            }
        }

        // 3rd pass - apply height, y
        float y = 0f;

        for (int i = 0; i < size; i++) {
            final Actor child = children.get(i);
            final BoxChildProps childProps = box.getChildProps(child);
            if (childProps.isPercentHeight && childProps._useInSecondLayout) {
                // Taking each share out of both the sum and the free space carries rounding
                // leftovers to later children: 100 free over three weights of 1 gives 33, 34 and
                // 33. minHeight is truncated to an int before being added.
                int heightInt = Math.round((childProps.height / percentHeightSum) * remainingHeight);
                percentHeightSum -= childProps.height;
                remainingHeight -= heightInt;
                heightInt += (int) childProps.minHeight;
                child.setHeight(heightInt);
            }
            y += child.getHeight() + (i > 0 ? gap : 0f);
        }

        float calcY = vAlign.positioning.calcPos(box.getHeight(), y, 0f, box.paddingBottom, box.paddingTop);

        // last -> first
        for (int i = size - 1; i >= 0; i--) {
            final Actor child = children.get(i);
            child.setX(Math.round(hAlign.positioning.calcPos(box.getWidth(), child.getWidth(), 0f, box.paddingLeft, box.paddingRight)));

            child.setY(Math.round(calcY));
            calcY += child.getHeight() + gap;
        }
    }

    @Override
    public void calcSize(Box box, SnapshotArray<Actor> children, BoxChildProps childProps) {
        // Width is the widest child plus both horizontal paddings; with no children it is 0.
        if (childProps == null || childProps.isAutoCalcWidth()) {
            float maxWidth = 0f;
            for (int i = 0, n = children.size; i < n; i++) {
                final Actor child = children.get(i);
                maxWidth = Math.max(maxWidth, child.getWidth() + (box.paddingLeft + box.paddingRight));
            }
            box.setWidth(Math.round(maxWidth));
        }
        else {
            box.setWidth(Math.round(childProps.width));
        }

        if (childProps == null || childProps.isAutoCalcHeight()) {
            float height = box.paddingTop;
            for (int i = 0, n = children.size; i < n; i++) {
                final Actor child = children.get(i);
                // Percent heights depend on the box height, so they cannot feed a box height
                // derived from the children.
                if (box.getChildProps(child).isPercentHeight)
                    throw new RuntimeException("percentHeight is not compatible with implicit parent height, parent: " + box + " child: " + child);

                height += child.getHeight() + gap;
            }
            box.setHeight(Math.round(height + box.paddingBottom - gap));
        }
        else {
            box.setHeight(Math.round(childProps.height));
        }
    }
}
