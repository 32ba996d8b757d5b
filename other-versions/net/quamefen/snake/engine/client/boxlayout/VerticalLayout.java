package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Stacks children top to bottom. Percent-height children share the leftover height by their
 * weights, each staying between minHeight and maxHeight.
 */
public class VerticalLayout implements BoxLayout {

    private final HAlign hAlign;
    private final VAlign vAlign;
    private final float gap;

    public VerticalLayout() {
        this(HAlign.LEFT, 0);
    }

    public VerticalLayout(HAlign align, float gap) {
        this(align, VAlign.TOP, gap);
    }

    public VerticalLayout(HAlign hAlign, VAlign vAlign, float gap) {
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.gap = gap;
    }

    @Override
    public void apply(Box box, SnapshotArray<Actor> children) {

        // опеределяем вертикальное расстояние между детьми.
        // от высоты всей области вычитаем паддинг сверху и снизу и добавляем величину интервала
        // (чтобы при отняти интервала между детьми от общего места свободное простраство драйвера
        //  не выходило меньше чем расстояние между детьми)
        float extraSpaceV = box.getHeight() - box.paddingTop - box.paddingBottom + gap;

        // заполняем все фиксированно заданные детям размеры (и отнимаем их от расстояния между детьми)
        // вычисляем коэфициент использования свободного простраства
        int childrenCount = children.size;
        // This is the sum of the height weights of the percent-height children.
        float percentCoeffSum = 0;
        for (int i = 0 ; i < childrenCount ; ++i) {
            Actor child = children.get(i);

            // получаем свойства child'а
            BoxChildProps childProps = box.getChildProps(child);

            // устанавливаем фиксированную ширину
            if (childProps.isPercentWidth) {
                child.setWidth(Math.round((box.getWidth() - box.paddingLeft - box.paddingRight) * childProps.width));
            }

            // задаем коэфис ичисления пространств выосты
            float heightFromGap = 0;
            if (childProps.isPercentHeight) {
                percentCoeffSum += childProps.height;
                heightFromGap = childProps.minHeight;
            } else {
                heightFromGap = child.getHeight();
            }

            // учитываем что все процентно расчитываемые ячейки займут хоть минимальное пространство
            extraSpaceV -= heightFromGap + gap;

            // помечаем что ячейка не обработана для второго прохода
            childProps._useInSecondLayout = false;
        }

        // Clamped so that overfull content gives no extra space. The weight sum is at least 1, so
        // weights totalling below 1 leave space unused. For example, weights 0.3 and 0.2 get 30%
        // and 20% of the extra space, not 60% and 40%.
        extraSpaceV = Math.max(0, extraSpaceV);
        percentCoeffSum = Math.max(1.f, percentCoeffSum);

        // проходим еще раз, чтобы найти всех кто превышает максимуум в процентном расчет
        for (int i = 0, count = children.size ; i < count ; ++i) {
            Actor child = children.get(i);
            BoxChildProps childProps = box.getChildProps(child);

            // A child whose share would pass maxHeight is fixed at maxHeight. Its weight and its
            // span above minHeight are then taken out of the pool for the others. This is a single
            // pass, so children checked earlier are not rechecked.
            if (childProps.isPercentHeight) {
                float coef = childProps.height;
                float minSize = childProps.minHeight;
                float maxSize = childProps.maxHeight;

                // проверяем не превышен ли максимум
                if ((coef / percentCoeffSum * extraSpaceV + minSize) > maxSize) {

                    // убираем коэфициент процентного использования пространства
                    percentCoeffSum -= coef;

                    // уменьшаем свободное пространство на разницу между расчитываемой высотой и максимумом
                    extraSpaceV -= (maxSize - minSize);

                    // устанавливаем максимальный размер
                    child.setHeight(maxSize);

                } else {
                    // если максимум не превышен - мы отметим что нужно es второй проход
                    // чтобы проценты рассчитали правильно с учетом максимумов
                    childProps._useInSecondLayout = true;
                }
            }
        }

        // This is the total height of all children plus the gaps between them, used for vertical
        // alignment.
        float totalVSize = 0.f;
        for (int i = 0, count = children.size ; i < count ; ++i) {
            Actor child = children.get(i);
            BoxChildProps childProps = box.getChildProps(child);

            if (childProps.isPercentHeight && childProps._useInSecondLayout) {
                // находим сколько процентов свободного пространства отдать этой ячейке
                int heightFromExtra =  Math.round((childProps.height / percentCoeffSum) * extraSpaceV);
                // minHeight is truncated to an int before the share is added.
                int height = (int)childProps.minHeight + heightFromExtra;

                // уменьшаем доступное свободное проистранство
                percentCoeffSum -= childProps.height;
                extraSpaceV -= heightFromExtra;

                // устанавливаем размер
                child.setHeight(height);
            }

            // суммируем высоту детей вместе с интервалами
            totalVSize += child.getHeight() + ((i > 0) ? gap : 0);
        }

        // расчитываем стартовую позицию по вертикали
        float top = vAlign.positioning.calcPos(box.getHeight(), totalVSize, 0, box.paddingBottom, box.paddingTop);

        // раскладываем детей по вертикали
        for (int i = children.size-1 ; i >= 0 ; --i) {
            // Children are placed from last to first, upward from the bottom, so the first child
            // ends up at the top.
            Actor child = children.get(i);

            // раскладываем ребенка
            child.setX(Math.round(hAlign.positioning.calcPos(box.getWidth(), child.getWidth(), 0, box.paddingLeft, box.paddingRight)));
            child.setY(Math.round(top));

            // двигаемся в указанную сторону (снизу-вверх)
            top += child.getHeight() + gap;
        }
    }

    @Override
    public void calcSize(Box box, SnapshotArray<Actor> children, BoxChildProps props) {

        if ((props != null) && !props.isAutoCalcWidth()) {
            box.setWidth(Math.round(props.width));
        } else {
            float width = 0; // расчитываем ширину области
            for (int i = 0, count=children.size ; i < count ; ++i) {
                Actor child = children.get(i);
                // The width is the widest child plus horizontal padding. With no children it stays
                // 0, with no padding added.
                float childWidth = box.paddingLeft + box.paddingRight;
                childWidth += child.getWidth();
                width = Math.max(width, childWidth);
            }
            box.setWidth(Math.round(width));
        }

        if ((props != null) && !props.isAutoCalcHeight()) {
            box.setHeight(Math.round(props.height));
        } else {
            float height = 0; // расчитываем высоту области
            height += box.paddingTop;
            for (int i = 0, count=children.size ; i < count ; ++i) {
                Actor child = children.get(i);
                // A percent height cannot be resolved while the parent height is itself being
                // computed.
                if (box.getChildProps(child).isPercentHeight) {
                    throw new RuntimeException("percentHeight is not compatible with implicit parent height"
                            + ", parent: " + box + " child: " + child);
                }

                height += child.getHeight();
                height += gap;
            }
            height += box.paddingBottom;
            // One gap is removed because gaps only go between children. With no children, the
            // height is the padding minus the gap.
            height -= gap;

            box.setHeight(Math.round(height));
        }
    }
}
