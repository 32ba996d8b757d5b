package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BoxLayoutTest {

    private static Actor actor(float width, float height) {
        Actor actor = new Actor();
        actor.setSize(width, height);
        return actor;
    }

    private static void assertBounds(Actor actor, float x, float y, float width, float height) {
        assertEquals("x", x, actor.getX(), 0);
        assertEquals("y", y, actor.getY(), 0);
        assertEquals("width", width, actor.getWidth(), 0);
        assertEquals("height", height, actor.getHeight(), 0);
    }

    /** A box of fixed size places each child by its Align and offset inside the padding (the
     * safe-area insets of Locator), fills a percent child to the inner area, and moves a child
     * when its props change (the Align demo's click). */
    @Test
    public void alignPlacesChildrenInsideThePadding() {
        Actor leftBottom = actor(20, 10), rightTop = actor(20, 10), center = actor(20, 10), fill = actor(0, 0);
        Box box = Box.box().padding(10, 20, 5, 15)
                .child(Box.props(Align.LEFT_BOTTOM, 5, 5), leftBottom)
                .child(Box.props(Align.RIGHT_TOP, 5, 5), rightTop)
                .child(Box.props(Align.CENTER), center)
                .child(Box.props().fillParent(), fill);
        Box root = Box.box().child(Box.props().size(200, 100), box);
        root.validate();

        assertBounds(leftBottom, 15, 20, 20, 10);
        assertBounds(rightTop, 200 - 20 - 20 - 5, 100 - 5 - 10 - 5, 20, 10);
        assertBounds(center, 10 + (200 - 30 - 20) / 2, 15 + (100 - 20 - 10) / 2, 20, 10);
        assertBounds(fill, 10, 15, 170, 80);

        Box.getProps(rightTop).x(15);
        root.validate();
        assertEquals(200 - 20 - 20 - 15, rightTop.getX(), 0);
    }

    /** A box without a size takes the room its children need: offset plus width, twice the
     * offset for a centred child, plus the padding; percent children do not count. Cleared of its
     * children, it shrinks back to its padding. */
    @Test
    public void boxInfersItsSizeFromItsChildren() {
        Box box = Box.box().padding(5)
                .child(Box.props(Align.LEFT_BOTTOM, 10, 0), actor(40, 20))
                .child(Box.props(Align.CENTER, 15, 4), actor(30, 30))
                .child(Box.props().fillParent(), actor(500, 500));
        box.validate();
        assertEquals(2 * 15 + 30 + 10, box.getWidth(), 0);
        assertEquals(2 * 4 + 30 + 10, box.getHeight(), 0);

        box.clearChildren();
        box.validate();
        assertEquals(10, box.getWidth(), 0);
        assertEquals(10, box.getHeight(), 0);
    }

    /** In a row, children follow each other with the gap, each aligned on its own across; in a
     * column the first child is on top. */
    @Test
    public void rowsAndColumnsStackWithGapAndAlignment() {
        Actor a = actor(30, 40), b = actor(50, 80), c = actor(20, 20);
        Box row = Box.hbox(VAlign.MIDDLE, 10).child(a).child(b).child(c);
        row.validate();
        assertBounds(row, 0, 0, 30 + 10 + 50 + 10 + 20, 80);
        assertBounds(a, 0, 20, 30, 40);
        assertBounds(b, 40, 0, 50, 80);
        assertBounds(c, 100, 30, 20, 20);

        Actor top = actor(30, 40), bottom = actor(50, 20);
        Box column = Box.vbox(HAlign.RIGHT, 5).padding(2).child(top).child(bottom);
        column.validate();
        assertBounds(column, 0, 0, 54, 69);
        assertBounds(top, 22, 27, 30, 40);
        assertBounds(bottom, 2, 2, 50, 20);
    }

    /** Percent (weighted) children share what fixed children leave; one capped at its max gives
     * the rest to the others. */
    @Test
    public void weightsShareTheFreeSpace() {
        Actor fixed = actor(50, 10), capped = actor(0, 10), rest = actor(0, 10);
        Box row = Box.hbox().child(fixed)
                .child(Box.props().percentWidth(0.5f).maxWidth(100), capped)
                .child(Box.props().percentWidth(0.5f), rest);
        Box.box().child(Box.props().width(500), row).validate();
        assertBounds(capped, 50, 0, 100, 10);
        assertBounds(rest, 150, 0, 350, 10);

        Actor third = actor(10, 0), twoThirds = actor(10, 0);
        Box column = Box.vbox().child(Box.props().percentHeight(1), third).child(Box.props().percentHeight(2), twoThirds);
        Box.box().child(Box.props().height(90), column).validate();
        assertBounds(third, 0, 60, 10, 30);
        assertBounds(twoThirds, 0, 0, 10, 60);
    }

    /** Tiles fill rows of the given column count from the top left, row height from the tallest. */
    @Test
    public void tilesFillRowsFromTheTop() {
        Actor[] tiles = {actor(20, 20), actor(20, 30), actor(20, 20), actor(20, 20), actor(20, 20)};
        Box box = Box.box().layout(new TileLayout(3, 10)).padding(10);
        for (Actor tile : tiles) box.child(tile);
        box.validate();
        assertBounds(box, 0, 0, 100, 80);
        assertEquals(40, tiles[1].getX(), 0);
        assertEquals(40, tiles[1].getY(), 0);
        assertEquals(50, tiles[0].getY(), 0);
        assertEquals(10, tiles[3].getX(), 0);
        assertEquals(10, tiles[3].getY(), 0);
        assertEquals(40, tiles[4].getX(), 0);
    }
}
