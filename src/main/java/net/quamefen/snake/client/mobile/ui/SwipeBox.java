package net.quamefen.snake.client.mobile.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.engine.client.boxlayout.Box;

/**
 * Element which shows the element, side swipe to switch elements.
 */
public abstract class SwipeBox extends Box<SwipeBox> {

    /**
     * Defines the ultimate maximum speed at which flying can be performed.
     * Flying speed will never be greater than this value.
     */
    private final float MAX_FLY_SPEED =
            Math.max(UI.root.getStage().getHeight(), UI.root.getStage().getWidth()) * 0.7f;

    /**
     * Defines how fast the flying speed will be reduced, as a percent of MAX_FLY_SPEED.
     */
    private final float FLY_SPEED_DESCEND_RATE = 0.2f * MAX_FLY_SPEED;

    /**
     * Defines at what flying speed the flying is complete.
     */
    private final float FLY_TERMINATION_SPEED = MAX_FLY_SPEED * 0.5f;

    /**
     * When the flying is complete and the drag distance is not zero,
     * this speed is used to bring the selected element back
     * to the beginning of the box (so element size is full).
     */
    private final float SNAP_TO_CENTER_SPEED = MAX_FLY_SPEED * 0.5f;

    /**
     * Index of the selected element.
     */
    private int selectedIndex = 0;

    /**
     * The element that is displayed when swiping from left to right.
     */
    private Actor previous;

    /**
     * The element that is being displayed at the moment.
     */
    private Actor selected;

    /**
     * The element that is being displayed when swiping from right to left.
     */
    private Actor next;

    /**
     * That's the box that contains previous, selected and next.
     */
    private final Group contentGroup;

    /**
     * It's the core feature of any swipe.
     * In this class it's used to register swipes.
     */
    private final DragListener listener;

    /**
     * The drag distance is always zero in initial and reset state. It's changed
     * by the listener and shifted by the width when moving to another element.
     */
    private float dragDistance;

    /**
     * The speed for flying.
     * Can be positive or negative depending on the direction we're moving.
     * If it's positive, we move to the right. (and see the "prev" element).
     * Speed has a mutable state: after the drop event (flying started) speed is reduced every tick.
     */
    private float flySpeed;

    /**
     * Set when dragging starts. Once dragging ends, the fly speed is reduced
     * every tick until it falls below the termination speed.
     */
    private boolean isFlying;

    /**
     * Time of the last drag event in seconds, used to calculate the flying speed.
     */
    private double lastDragEventTime;

    /**
     * Field initializers read UI.root's stage, so UI.root must exist before construction. For
     * example, a 1920x1080 stage gives a max fly speed of 1344 px/s, a descend rate of 268.8 and
     * termination and snap speeds of 672.
     */
    public SwipeBox() {

        final Table scrollPane = new Table();
        // Clipping hides the previous and next elements, which lie a full width outside the
        // bounds.
        scrollPane.setClip(true);
        child(Box.props().fillParent(), scrollPane);

        contentGroup = new Group();
        scrollPane.add(contentGroup).fill();

        listener = new DragListener() {
            @Override
            public void drag(final InputEvent event, final float x, final float y, final int pointer) {
                dragContent(getDeltaX());
                updateDragSpeed(getDeltaX());
            }

            @Override
            public void dragStart(final InputEvent event, final float x, final float y, final int pointer) {

                // dragStop does nothing, so flying begins in act() as soon as the listener stops
                // reporting a drag.
                isFlying = true;

            }

            @Override
            public void dragStop(final InputEvent event, final float x, final float y, final int pointer) {
            }
        };

        addListener(listener);
    }

    private void dragContent(float deltaX) {
        // Positive distance reveals the previous element. It is clamped to 0 at either end, so no
        // index outside 0..getMaxIndex() is reached.
        dragDistance += deltaX;

        if (!hasPrev() && dragDistance > 0) {
            dragDistance = 0;
        }

        if (!hasNext() && dragDistance < 0) {
            dragDistance = 0;
        }

        updateSelectedElementWhileDragging();
        updateContentPosition();
    }

    private void updateContentPosition() {

        if (previous != null) {
            previous.setX(dragDistance - getWidth());
            previous.setY(0);
            previous.setSize(getWidth(), getHeight());
        }

        if (next != null) {
            next.setX(dragDistance + getWidth());
            next.setY(0);
            next.setSize(getWidth(), getHeight());
        }

        if (selected != null) {
            selected.setX(dragDistance);
            selected.setY(0);
            selected.setSize(getWidth(), getHeight());
        }

        contentGroup.setSize(getWidth(), getHeight());
    }

    /**
     * Immediately shifts to the neighbouring index, if the drag distance is greater
     * than half of the width.
     */
    private void updateSelectedElementWhileDragging() {

        // shift to the left
        if (dragDistance > getWidth() / 2f) {
            // With width 600, a distance of 350 selects the previous element and becomes -250, so
            // the content stays in place visually.
            setSelectedIndex((selectedIndex - 1 + getMaxCount()) % getMaxCount());
            dragDistance -= getWidth();
        }

        // shift to the right
        if (dragDistance < -getWidth() / 2f) {
            setSelectedIndex((selectedIndex + 1) % getMaxCount());
            dragDistance += getWidth();
        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);


        // While a finger is down, drag() moves the content and act() leaves it alone.
        if (listener.isDragging()) {
            // pass
        } else {

            // flying
            //
            if (isFlying) {

                if (flySpeed != 0) {
                    dragContent(flySpeed * delta);

                    // the same sign of the speed and the drag shift
                    // shows that we are still flying
                    //
                    // otherwise the speed is set to the termination speed
                    if (Math.signum(flySpeed) == Math.signum(dragDistance)) {
                        flySpeed -= Math.signum(flySpeed) * FLY_SPEED_DESCEND_RATE * 2f * delta;
                    } else {
                        // Setting exactly the termination magnitude does not pass the strict check
                        // below, so flying carries on at that speed.
                        flySpeed = Math.signum(flySpeed) * FLY_TERMINATION_SPEED;
                    }
                }

                // A speed of zero, e.g. a press without enough drag events, ends flying at once.
                if (Math.abs(flySpeed) < FLY_TERMINATION_SPEED) {
                    flySpeed = 0;
                    isFlying = false;

                    // A fly that stops past half the width still switches to the neighbour.
                    updateSelectedElementWhileDragging();
                }

            }

            // snapping
            else {

                if (dragDistance != 0) {

                    // Snapping is faster the farther the content is off. For example, a distance
                    // of 100 at 60 fps moves (672+100)/60, about 12.9 px.
                    float shift = (SNAP_TO_CENTER_SPEED + Math.abs(dragDistance)) * delta;

                    // Stops exactly at zero instead of overshooting.
                    if (Math.abs(dragDistance) < shift) {
                        dragDistance = 0;
                    } else {
                        dragDistance -= Math.signum(dragDistance) * shift;
                    }

                    updateContentPosition();
                }

            }

        }
    }

    abstract public Actor getElementByIndex(int index);

    abstract public int getMaxIndex();

    public int getMaxCount() {
        return getMaxIndex() + 1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean hasNext() {
        return selectedIndex < getMaxIndex();
    }

    public boolean hasPrev() {
        return selectedIndex > 0;
    }

    /**
     * Selects the element with the given index and rebuilds the content.
     *
     * @param selectedIndex next selected index
     */
    public void setSelectedIndex(final int selectedIndex) {
        // Setting the current index again neither rebuilds nor notifies.
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            onSelectedElementChanged();
            update();
        }
    }

    @Override
    public void sizeChanged() {
        super.sizeChanged();
        updateContentPosition();
    }

    public void onSelectedElementChanged() {
        // pass
    }

    /**
     * Called every time the selected index is changed.
     */
    public void update() {

        // Cleared first so the actors of the old selection do not stay in the group.
        contentGroup.clearChildren();

        // Neighbours are null at the ends, matching the clamping in dragContent.
        previous = hasPrev() ? getElementByIndex((selectedIndex - 1 + getMaxCount()) % getMaxCount()) : null;
        selected = getElementByIndex(selectedIndex);
        next = hasNext() ? getElementByIndex((selectedIndex + 1) % getMaxCount()) : null;

        // add the elements to the content group
        if (previous != null) {
            previous.setSize(getWidth(), getHeight());
            contentGroup.addActor(previous);
        }

        selected.setSize(getWidth(), getHeight());
        contentGroup.addActor(selected);

        if (next != null) {
            next.setSize(getWidth(), getHeight());
            contentGroup.addActor(next);
        }

        invalidateHierarchy();
    }

    public void updateDragSpeed(float deltaX) {
        // Converted to seconds to match lastDragEventTime.
        final double now = ClientTime.foregroundTime() / 1000.0;

        // The first event only records its time; at least two events are needed to measure a
        // speed.
        if (lastDragEventTime > 0) {
            // Skips equal timestamps, which would divide by zero.
            if (now > lastDragEventTime) {
                // For example, 20 px in 0.016 s gives 1250 px/s; values beyond MAX_FLY_SPEED keep
                // only their sign.
                flySpeed = (float) (deltaX / (now - lastDragEventTime));

                if (Math.abs(flySpeed) > MAX_FLY_SPEED) {
                    flySpeed = MAX_FLY_SPEED * Math.signum(flySpeed);
                }
            }
        }
        lastDragEventTime = now;
    }
}
