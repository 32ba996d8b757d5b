/*
 * Places children in a grid, left to right, starting a new row after every `columns` children.
 * apply moves a cursor from the top-left padding corner. Each child is top-aligned in its row, and
 * the cursor advances by the child's width plus hGap. After a full row it drops by the tallest
 * child of that row plus vGap. calcSize sizes the box from the widest row and the summed row
 * heights unless props give a non-NaN width or height, and it rejects percent-sized children when
 * deriving a size from them.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Размещение дочерних элементов в несколько строк с фиксированным количеством
 */
public class TileLayout implements BoxLayout {

    /**
     * Must be positive, since the row tests take i modulo columns.
     */
    private final int columns;
    private final float hGap, vGap;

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
        float left = box.paddingLeft;
        float top = box.paddingTop;
        float rowHeight = 0;

        for (int i = 0, count=children.size ; i < count ; ++i) {
            // top is the distance from the box's top edge, and Y grows upward, so a child's Y is
            // the box height minus top minus its own height.
            Actor child = children.get(i);

            // позиционируем child
            child.setPosition(Math.round(left), Math.round(box.getHeight() - child.getHeight() - top));

            // готовимся к размещению следующего
            rowHeight = Math.max(rowHeight, child.getHeight()); // расчитываем высоту строки
            // Columns have no fixed width; each cell starts where the previous child ended, so
            // cells in a column line up only if the children before them in their rows share
            // widths.
            if ((i + 1) % columns == 0) { // если завершили одну строку и переходим на следующую
                // переходим на следующую строку
                top += rowHeight + vGap;
                rowHeight = 0;

                // переходим на первую колонку
                left = box.paddingLeft;

            } else {
                // переходим на следующую ячейку
                left += child.getWidth() + hGap;
            }
        }
    }

    @Override
    public void calcSize(Box box, SnapshotArray<Actor> children, BoxChildProps props) {

        if ((props != null) && !Float.isNaN(props.width)) {
            box.setWidth(Math.round(props.width));
        } else {
            // вычисляем ширину
            float width = box.paddingLeft;
            float maxX = 0;
            for (int i = 0, count=children.size ; i < count ; ++i) {
                // Each row restarts at paddingLeft, maxX keeps the widest row, and the trailing
                // hGap is removed afterwards. For columns 2, widths 30, 40, 50, hGap 5 and both
                // paddings 10, the rows give 90 and 65, so the width is 90 + 10 - 5 = 95.
                if (i % columns == 0) {
                    width = box.paddingLeft;
                }

                Actor child = children.get(i);
                if (box.getChildProps(child).isPercentWidth) {
                    throw new RuntimeException("percentWidth is not compatible with implicit parent width");
                }

                width += child.getWidth() + hGap;

                maxX = Math.max(maxX, width);
            }
            width = maxX + box.paddingRight - hGap;

            box.setWidth(Math.round(width));
        }

        if ((props != null) && !Float.isNaN(props.height)) {
            box.setHeight(Math.round(props.height));
        } else {
            // вычисляем высоту
            float height = 0, rowHeight = 0;
            for (int i = 0, count=children.size ; i < count ; ++i) {
                Actor child = children.get(i);
                if (box.getChildProps(child).isPercentHeight) {
                    throw new RuntimeException("percentHeight is not compatible with implicit parent height");
                }

                // Each child's height includes vGap. A full row adds its tallest entry, a trailing
                // partial row is added after the loop, and one vGap is removed at the end. For
                // columns 2, heights 20, 30, 10, vGap 4 and no padding: 34 + 14 - 4 = 44.
                rowHeight = Math.max(rowHeight, child.getHeight() + vGap); // расчитываем высоту строки
                if ((i + 1) % columns == 0) { // если завершили одну строку и переходим на следующую
                    height += rowHeight;

                    rowHeight = 0;
                }
            }

            height += rowHeight;
            height += box.paddingBottom + box.paddingTop - vGap;

            box.setHeight(Math.round(height));
        }
    }
}
