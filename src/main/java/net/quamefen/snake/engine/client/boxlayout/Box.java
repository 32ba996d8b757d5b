/*
 * A scene2d group that sizes and positions its children through a pluggable BoxLayout and keeps
 * one BoxChildProps record per child. Changes to children, padding or layout call invalidateSize,
 * which marks this box dirty and climbs through each Box ancestor. validate, run on every draw and
 * on pref-size queries, measures bottom-up (children first, then this box via the layout's
 * calcSize) and then arranges top-down (this box's children, then each child Box's own children).
 * Fluent setters return Self so chained calls keep the subclass type. A box with fillParent takes
 * its parent's or the stage's size and must not sit inside another Box.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.engine.client.util.DebugHidable;

public class Box<Self extends Box> extends Group implements Layout, DebugHidable {

    protected float paddingLeft;
    protected float paddingRight;
    protected float paddingTop;
    protected float paddingBottom;

    /**
     * Each child added through child or addActor has an entry here; getChildProps throws for any
     * actor without one, so layouts fail on children added another way.
     */
    private final Map<Actor, BoxChildProps> propsMap = new HashMap<>();
    private BoxLayout layout = AbsoluteLayout.INSTANCE;
    private boolean debugHidden;
    /**
     * Both flags start true so the first validate measures and arranges everything.
     */
    private boolean invalidatedSize = true;
    private boolean invalidatedLayout = true;
    protected boolean fillParent = false;
    private Drawable background;

    public Box() {
        // With transform off, children and the background are drawn in the parent's coordinates
        // shifted by this box's position; childrenOnly makes the box itself ignore touches while
        // its children still receive them.
        setTransform(false);
        setTouchable(Touchable.childrenOnly);
    }

    public Self self() {
        return (Self) this;
    }

    public Self layout(BoxLayout layout) {
        // Compared by identity, so passing the current layout instance again does not invalidate
        // anything.
        if (this.layout != layout) {
            this.layout = layout;
            invalidateSize();
        }
        return self();
    }

    public Self background(Drawable drawable) {
        background = drawable;
        return self();
    }

    public Self touchable(Touchable touchable) {
        setTouchable(touchable);
        return self();
    }

    public Self untouchable() {
        return touchable(Touchable.disabled);
    }

    public Self name(String name) {
        setName(name);
        return self();
    }

    public Self visible(boolean visible) {
        setVisible(visible);
        return self();
    }

    @Override
    public Self debug() {
        return (Self) super.debug();
    }

    @Override
    public void setDebugHidden(boolean debugHidden) {
        this.debugHidden = debugHidden;
    }

    public Self child(Actor actor) {
        // A null actor is ignored; any other actor gets a fresh default props record.
        return actor == null ? self() : child(props(), actor);
    }

    @Override
    public void addActor(Actor actor) {
        // Routes Group's generic add through child so that actors added this way still get props;
        // without it getChildProps would throw during layout.
        child(actor);
    }

    public Self child(BoxChildProps params, Actor actor) {
        if (actor == null) {
            return self();
        }
        super.addActor(actor);
        // Props of a child Box point at that child, props of any other actor point at this box.
        params.box = actor instanceof Box ? ((Box) actor) : this;
        // Adding the same actor again replaces its earlier props.
        propsMap.put(actor, params);
        invalidateSize();
        return self();
    }

    /**
     * Removes from the end until at most n children remain; an n at or above the child count
     * changes nothing, and n of zero or less empties the box.
     */
    public void retainChildren(int n) {
        while (getChildren().size > n) {
            removeChildIndex(getChildren().size - 1);
        }
    }

    public Self padding(float padding) {
        paddingVertical(padding);
        paddingHorizontal(padding);
        return self();
    }

    public Self paddingVertical(float v) {
        paddingTop(v);
        paddingBottom(v);
        return self();
    }

    public Self padding(float left, float right, float top, float bottom) {
        paddingLeft(left);
        paddingRight(right);
        paddingTop(top);
        paddingBottom(bottom);
        return self();
    }

    public Self paddingHorizontal(float v) {
        paddingLeft(v);
        paddingRight(v);
        return self();
    }

    public Self paddingLeft(float paddingLeft) {
        // Each padding setter invalidates only when the value really changes, so reapplying the
        // same padding every frame does not force a new measurement.
        if (this.paddingLeft != paddingLeft) {
            this.paddingLeft = paddingLeft;
            invalidateSize();
        }
        return self();
    }

    public Self paddingRight(float paddingRight) {
        if (this.paddingRight != paddingRight) {
            this.paddingRight = paddingRight;
            invalidateSize();
        }
        return self();
    }

    public Self paddingTop(float paddingTop) {
        if (this.paddingTop != paddingTop) {
            this.paddingTop = paddingTop;
            invalidateSize();
        }
        return self();
    }

    public Self paddingBottom(float paddingBottom) {
        if (this.paddingBottom != paddingBottom) {
            this.paddingBottom = paddingBottom;
            invalidateSize();
        }
        return self();
    }

    public Self fillParent() {
        return fillParent(true);
    }

    public Self fillParent(boolean v) {
        // Nothing is invalidated here; validate notices later when the size no longer matches the
        // parent.
        fillParent = v;
        return self();
    }

    @Override
    public boolean remove() {
        // Taken before super.remove, which detaches the actor and clears its parent.
        Group parent = getParent();
        boolean res = super.remove();
        if (parent instanceof Box) {
            ((Box) parent).invalidateSize();
        }
        return res;
    }

    @Override
    public boolean removeActor(Actor actor) {
        propsMap.remove(actor);
        return super.removeActor(actor);
    }

    public Actor removeChildIndex(int i) {
        Actor actor = getChildren().get(i);
        // Calls Group's removeActor directly so the override above is skipped; props are dropped
        // and the size invalidated in this method instead.
        super.removeActor(actor);
        propsMap.remove(actor);
        invalidateSize();
        return actor;
    }

    /**
     * Invalidating size also invalidates layout, and the call repeats up the chain of Box
     * ancestors because their measured size can depend on this one; it stops at the first parent
     * that is not a Box.
     */
    public void invalidateSize() {
        invalidatedSize = true;
        invalidateLayout();
        Group parent = getParent();
        if (parent instanceof Box) {
            ((Box) parent).invalidateSize();
        }
    }

    /**
     * Marks only this box for rearranging; used when its own size changed but its children's
     * measurements did not.
     */
    private void invalidateLayout() {
        invalidatedLayout = true;
    }

    private void applyLayout() {
        // Each flag is cleared before the work runs, so a later invalidation starts a fresh pass.
        if (invalidatedLayout) {
            invalidatedLayout = false;
            doApplyLayout();
        }
    }

    private void calcSize() {
        if (invalidatedSize) {
            invalidatedSize = false;
            doCalcSize();
        }
    }

    /**
     * The layout places the direct children first; each child Box then arranges its own children
     * using the size it was just given, but only if its layout flag is set.
     */
    public void doApplyLayout() {
        SnapshotArray<Actor> children = getChildren();
        layout.apply(this, children);

        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = children.get(i);
            if (child instanceof Box) {
                ((Box) child).applyLayout();
            }
        }
    }

    /**
     * Children are measured before this box because the layout's calcSize reads their final sizes.
     */
    public void doCalcSize() {
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = children.get(i);
            BoxChildProps params = getChildProps(child);

            if (child instanceof Box) {
                ((Box) child).calcSize();
            } else if (child instanceof Layout) {
                Layout childLayout = (Layout) child;
                // A fixed props size wins; otherwise the widget's pref size is clamped to the
                // props range, for example pref 120 with min 50 and max 100 gives min(100, max(50,
                // 120)) = 100.
                if (params.isFixedWidth()) {
                    child.setWidth(params.width);
                } else {
                    child.setWidth(Math.min(params.maxWidth, Math.max(params.minWidth, childLayout.getPrefWidth())));
                }
                if (params.isFixedHeight()) {
                    child.setHeight(params.height);
                } else {
                    child.setHeight(Math.min(params.maxHeight, Math.max(params.minHeight, childLayout.getPrefHeight())));
                }
            } else {
                // Plain actors keep the size they already have unless props fix it.
                if (params.isFixedWidth()) {
                    child.setWidth(params.width);
                }
                if (params.isFixedHeight()) {
                    child.setHeight(params.height);
                }
            }
        }

        Actor parent = getParent();
        if (fillParent) {
            Stage stage = getStage();
            // The stage size is used when the parent is the stage root or has no size yet (zero by
            // zero); both branches put this box at the origin.
            if (stage != null && (stage.getRoot() == parent || (parent.getWidth() == 0 && parent.getHeight() == 0))) {
                setPosition(0, 0);
                setSize(stage.getWidth(), stage.getHeight());
            } else {
                setPosition(0, 0);
                setSize(parent.getWidth(), parent.getHeight());
            }
        } else {
            // The parent's props for this box act as the layout's constraint, so a size the parent
            // imposes overrides measurement; a box whose parent is not a Box gets null.
            BoxChildProps parentConstraint = parent instanceof Box ? (((Box) parent).getChildProps(this)) : null;
            layout.calcSize(this, children, parentConstraint);
        }
    }

    public BoxChildProps getChildProps(Actor actor) {
        BoxChildProps props = propsMap.get(actor);
        if (props == null) {
            throw new RuntimeException("No param for: " + actor);
        }
        return props;
    }

    @Override
    public void layout() {
        // NOP
    }

    @Override
    public void pack() {
        validate();
    }

    @Override
    public float getPrefWidth() {
        validate();
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        validate();
        return getHeight();
    }

    @Override
    public float getMinWidth() {
        return 0;
    }

    @Override
    public float getMinHeight() {
        return 0;
    }

    @Override
    public float getMaxWidth() {
        return 0;
    }

    @Override
    public float getMaxHeight() {
        return 0;
    }

    @Override
    public void setLayoutEnabled(boolean enabled) {
        // NOP
    }

    @Override
    public void invalidate() {
        invalidateSize();
    }

    @Override
    public void invalidateHierarchy() {
        // invalidate already climbs through Box parents; this also reaches a parent that is
        // another Layout type, such as a scene2d table.
        invalidate();
        Group parent = getParent();
        if (parent instanceof Layout) {
            ((Layout) parent).invalidateHierarchy();
        }
    }

    @Override
    public void validate() {
        // A mismatch with the parent's size, for example after the window resizes, forces a new
        // measurement.
        if (fillParent) {
            Actor parent = getParent();
            if (parent instanceof Box) {
                throw new RuntimeException("Box can not contain children with fillParent=true");
            } else if (parent != null && (getWidth() != parent.getWidth() || getHeight() != parent.getHeight())) {
                invalidateSize();
            }
        }
        // Sizes come before arranging because layouts position children from their widths and
        // heights.
        calcSize();
        applyLayout();
    }

    @Override
    public void setFillParent(boolean fillParent) {
        this.fillParent = fillParent;
    }

    @Override
    public void sizeChanged() {
        // A size set from outside only needs the children rearranged, not remeasured.
        invalidateLayout();
    }

    @Override
    public String toString() {
        return actorPath(this);
    }

    /**
     * Walks from the actor up to the root, prefixing each class name with its name in parentheses
     * when set; an unnamed Label inside a Box named menu under the root Group gives
     * "/Group/Box(menu)/Label".
     */
    public static String actorPath(Actor actor) {
        String path = null;
        while (actor != null) {
            path = actor.getClass().getSimpleName() + ((actor.getName() != null) ? "(" + actor.getName() + ")" : "") + (path != null ? "/" + path : "");
            actor = actor.getParent();
        }
        return "/" + path;
    }

    @Override
    public void setStage(Stage stage) {
        Stage prevStage = this.getStage();
        super.setStage(stage);
        // Hooks fire only on transitions: joining a stage from none, or leaving a stage entirely.
        if (prevStage == null && stage != null) {
            onAddToStage();
        }
        if (prevStage != null && stage == null) {
            onRemoveFromStage();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        boolean v = isVisible();
        super.setVisible(visible);
        // Children are notified only when the visibility actually changes.
        if (v != visible) {
            onVisibleChanged(visible);
        }
    }

    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        if (background != null) {
            Color color = getColor();
            // The box color tints the background, with its alpha multiplied by the inherited
            // parentAlpha.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        super.drawChildren(batch, parentAlpha);
    }

    public void onAddToStage() {
        // NOP
    }

    public void onRemoveFromStage() {
        // NOP
    }

    public void onVisibleChanged(boolean visible) {
        // Recurses through the whole subtree of nested Boxes, passing the new value regardless of
        // each child's own visibility.
        for (Actor actor : getChildren()) {
            if (actor instanceof Box) {
                Box box = (Box) actor;
                box.onParentVisibleChanged(visible);
                box.onVisibleChanged(visible);
            }
        }
    }

    public void onParentVisibleChanged(boolean visible) {
        // NOP
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A debug-hidden box skips validation and drawing for itself and all its children.
        if (debugHidden) {
            return;
        }
        // Validating before each draw keeps sizes and positions current without callers calling
        // validate.
        validate();
        super.draw(batch, parentAlpha);
    }

    /**
     * Props are cleared along with the children; size (and with it layout) is invalidated here.
     */
    @Override
    public void clearChildren(boolean fast) {
        super.clearChildren(fast);
        propsMap.clear();
        invalidateSize();
    }

    public static Box vbox() {
        return new Box().layout(new VerticalLayout());
    }

    public static Box vbox(float gap) {
        return vbox(HAlign.LEFT, gap);
    }

    public static Box vbox(HAlign hAlign) {
        return vbox(hAlign, 0);
    }

    public static Box vbox(HAlign hAlign, float gap) {
        return new Box().layout(new VerticalLayout(hAlign, gap));
    }

    public static Box hbox() {
        return new Box().layout(new HorizontalLayout());
    }

    public static Box hbox(float gap) {
        // hbox(gap) aligns children to the bottom, while vbox(gap) aligns them to the left.
        return hbox(VAlign.BOTTOM, gap);
    }

    public static Box hbox(VAlign vAlign) {
        return hbox(vAlign, 0);
    }

    public static Box hbox(VAlign vAlign, float gap) {
        return hbox(vAlign, HAlign.LEFT, gap);
    }

    static public Box vbox(HAlign hAlign, VAlign vAlign, float gap) {
        return new Box().layout(new VerticalLayout(hAlign, vAlign, gap));
    }

    static public Box hbox(VAlign vAlign, HAlign hAlign, float gap) {
        return new Box().layout(new HorizontalLayout(vAlign, hAlign, gap));
    }

    public static BoxChildProps props() {
        return new BoxChildProps();
    }

    public static BoxChildProps props(float x, float y) {
        return props().pos(x, y);
    }

    public static BoxChildProps props(float x, float y, float width, float height) {
        return props().pos(x, y).size(width, height);
    }

    public static BoxChildProps props(Align align) {
        return props().align(align);
    }

    public static BoxChildProps props(Align align, float x, float y) {
        return props().pos(align, x, y);
    }

    public static BoxChildProps props(Align align, float x, float y, float width, float height) {
        return props().pos(align, x, y).size(width, height);
    }

    public static Box box() {
        return new Box();
    }

    static public BoxChildProps getProps(Actor actor) {
        // Throws unless the actor's parent is a Box, since only a Box holds props.
        Group parent = actor.getParent();
        if (!(parent instanceof Box)) {
            throw new RuntimeException("Parent is not box for: " + actor);
        } else {
            return ((Box) parent).getChildProps(actor);
        }
    }
}
