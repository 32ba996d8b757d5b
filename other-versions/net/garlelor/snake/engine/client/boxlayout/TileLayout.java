/*
 * Arranges children in a grid with a fixed number of columns, filling each row left to right and
 * stacking rows downward from the top padding. calcSize sizes the box to the widest row and the
 * summed row heights. Unlike the row and column layouts, it ignores actor scale, and it rejects
 * percent sizes on any dimension it derives.
 */
package net.garlelor.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class TileLayout implements BoxLayout {
    private final int columns;
    private final float hGap;
    private final float vGap;

    public TileLayout(int columns, float gap) {
        this(columns, gap, gap);
    }

    public TileLayout(int columns, float hGap, float vGap) {
        this.columns = columns;
        this.hGap = hGap;
        this.vGap = vGap;
    }

    @Override
    public void apply(Box box, SnapshotArray<Actor> children) {
        final int size = children.size;
        // y is the distance from the top edge down to the current row.
        float y = box.paddingTop;
        float x = box.paddingLeft;

        for (int i = 0; i < size;) {
            float lineHeight = 0;
            for (; i < size; i++) {
                final Actor child = children.get(i);
                // scene2d's y axis points up, so a child's y is the box height minus the child's
                // height minus the row offset.
                child.setPosition(Math.round(x), Math.round(box.getHeight() - child.getHeight() - y));
                lineHeight = Math.max(lineHeight, child.getHeight());
                // At a row's last column the inner loop breaks without advancing i, so the outer
                // i++ moves past that child; when the children run out, that i++ leaves i at
                // size+1 and ends the loop. A columns value of 0 makes % throw
                // ArithmeticException.
                if ((i+1) % columns == 0) break;
                x += child.getWidth() + hGap;
            }
            i++;
            y += lineHeight + vGap;
            x = box.paddingLeft;
        }
    }

    @Override
    public void calcSize(Box box, SnapshotArray<Actor> children, BoxChildProps childProps) {
        // Here a NaN width, rather than isAutoCalcWidth, marks a width that must be derived.
        if (childProps == null || Float.isNaN(childProps.width)) {
            float sizeX = box.paddingLeft;
            float width = 0;
            for (int i = 0, n = children.size; i < n; i++) {
                // sizeX restarts at each row, and width keeps the widest row seen so far.
                if (i % columns == 0) {
                    sizeX = box.paddingLeft;
                }
                final Actor child = children.get(i);
                if (box.getChildProps(child).isPercentWidth)
                    throw new RuntimeException("percentWidth is not compatible with implicit parent width");

                sizeX += child.getWidth() + hGap;
                width = Math.max(width, sizeX);
            }
            box.setWidth(Math.round(width + box.paddingRight - hGap));
        }
        else {
            box.setWidth(Math.round(childProps.width));
        }

        if (childProps == null || Float.isNaN(childProps.height)) {
            float height = 0;
            float lineHeight = 0;
            for (int i = 0, n = children.size; i < n; i++) {
                final Actor child = children.get(i);
                if (box.getChildProps(child).isPercentHeight)
                    throw new RuntimeException("percentHeight is not compatible with implicit parent height");

                // Example with 2 columns, heights 10, 20 and 15, and vGap 5: the full row adds 25,
                // the unfinished row adds 20, and removing the final vGap gives 40 plus vertical
                // padding.
                lineHeight = Math.max(lineHeight, child.getHeight() + vGap);
                if ((i+1) % columns == 0) {
                    height += lineHeight;
                    lineHeight = 0f;
                }
            }
            box.setHeight(Math.round(box.paddingBottom + box.paddingTop + (height + lineHeight) - vGap));
        }
        else {
            box.setHeight(Math.round(childProps.height));
        }
    }
}
