/*
 * Renders a Prefab as a group of child actors that mirror the objects of one named state.
 * changePrefab takes over the prefab's name, size and origin and switches to its default state.
 * changeState resolves a state to its PrefabObject list, and updateState keeps one child per entry
 * in the same order: an Image per Drawable or an AnimationActor per Animation. A child of the
 * right type at the same index is reused. Each child is centred on the group origin plus its
 * object's offset and carries its PrefabObject as user object for getChildById.
 */
package net.quamefen.snake.engine.client.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.List;

import net.quamefen.snake.engine.client.asset.Prefab;
import net.quamefen.snake.engine.client.asset.PrefabObject;

public class PrefabActor extends Group {
    // -----------------------------------------------------------------------------------------------------------------
    // // PRIVATE FIELDS ///////////////////////////////////////////////////////////////////////////////////////////////
    // -----------------------------------------------------------------------------------------------------------------

    private Prefab prefab;
    /**
     * The empty start value, together with speed 1, makes changeState("", 1) a no-op. A different
     * name before any prefab is set fails on the null prefab.
     */
    private String currentStateName = "";
    private float speed = 1f;

    // -----------------------------------------------------------------------------------------------------------------
    // // PUBLIC METHODS ///////////////////////////////////////////////////////////////////////////////////////////////
    // -----------------------------------------------------------------------------------------------------------------

    public PrefabActor center() {
        // Places the group's origin on the parent's point (0, 0): origin (16, 8) gives position
        // (-16, -8).
        setPosition(-getOriginX(), -getOriginY());
        return this;
    }

    /**
     * Same placement, shifted by (x, y): origin (16, 8) with (4, 0) gives (-12, -8).
     */
    public PrefabActor center(float x, float y) {
        setPosition(-getOriginX() + x, -getOriginY() + y);
        return this;
    }

    /**
     * Changes current prefab and initializes current state with default state name
     */
    public PrefabActor changePrefab(Prefab newPrefab) {
        // A null argument throws once a prefab is set. Passing the current prefab again changes
        // nothing, not even the state or speed.
        if (prefab != newPrefab) {
            prefab = newPrefab;
            setName(newPrefab.name);
            Vector2 size = newPrefab.size;
            setSize(size.x, size.y);
            Vector2 origin = newPrefab.origin;
            setOrigin(origin.x, origin.y);

            // Clearing the name makes the call below rebuild even when the new default state has
            // the same name as the old current state.
            currentStateName = "";
            changeState(prefab.defaultStateName);
        }
        return this;
    }

    /**
     * Changes current state with given name
     */
    public PrefabActor changeState(String newStateName) {
        // Passes speed 1, so a state change through here drops a custom speed. Repeating the
        // current state rebuilds if the speed was not 1.
        return changeState(newStateName, 1f);
    }

    /**
     * Linear scan returning the first match, or null. objectId must be non-null, and each child
     * needs a PrefabObject user object, as the update methods set.
     */
    public Actor getChildById(String objectId) {
        for (Actor actor : getChildren()) {
            PrefabObject prefabObject = (PrefabObject) actor.getUserObject();
            if (objectId.equals(prefabObject.id)) {
                return actor;
            }
        }

        return null;
    }

    public String getCurrentStateName() {
        return currentStateName;
    }

    /**
     * Must not be used before a prefab is assigned
     */
    public Prefab getPrefab() {
        if (prefab == null) {
            throw new RuntimeException("getPrefab usage before prefab assigned");
        }

        return prefab;
    }

    public Prefab getPrefabOrNull() {
        return prefab;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getName() + ")";
    }

    /**
     * Changes current state with given name and speed
     */
    public PrefabActor changeState(String newStateName, float newSpeed) {
        // Rebuilds when either value differs, so the same state at a new speed restarts all
        // animations from time zero at that speed. A rebuild needs a prefab to be set.
        if (!currentStateName.equals(newStateName) || speed != newSpeed) {
            currentStateName = newStateName;
            speed = newSpeed;
            updateState(prefab.getState(newStateName));
        }
        return this;
    }

    private void updateAnimationObject(int i, PrefabObject obj) {
        @SuppressWarnings("unchecked")
        Animation<TextureRegion> animation = (Animation<TextureRegion>) obj.object;

        AnimationActor animationActor;
        // Past the last child, a new one is appended, and a matching AnimationActor at index i is
        // reused. Any other child is replaced in place: addActorAt shifts it to i + 1 before
        // removeActor drops it.
        if (i >= getChildren().size) {
            animationActor = new AnimationActor();
            addActor(animationActor);
        } else {
            Actor child = getChildren().get(i);
            if (child instanceof AnimationActor) {
                animationActor = (AnimationActor) child;
            } else {
                animationActor = new AnimationActor();
                addActorAt(i, animationActor);
                removeActor(child);
            }
        }

        animationActor.setUserObject(obj);
        // The size taken is the first key frame's size before whitespace was stripped at packing
        // (an AtlasSprite reports that size; a frame packed whole is a plain Sprite of that size).
        Sprite frame = (Sprite) animation.getKeyFrames()[0];
        // Only the first key frame is measured. The size drives the placement below, while
        // AnimationActor draws each frame at that frame's own size.
        animationActor.setWidth(frame.getWidth());
        animationActor.setHeight(frame.getHeight());

        // Speed is set before play, and play resets the clock to zero, so a reused actor restarts
        // its animation on every rebuild.
        animationActor.setSpeed(speed);

        animationActor.play(animation);

        // Offsets are rounded to whole pixels; the group transform applies scale. Example: width
        // 64 and offset.x 10 give 32 - 10 = 22, so x = originX - 22.
        float offsetX = (animationActor.getWidth() * 0.5f - obj.offset.x);
        float offsetY = (animationActor.getHeight() * 0.5f - obj.offset.y);
        offsetX = (float) Math.round(offsetX);
        offsetY = (float) Math.round(offsetY);

        animationActor.setPosition(
                getOriginX() - offsetX,
                getOriginY() - offsetY
        );
    }

    private void updateImageObject(int i, PrefabObject obj) {
        Drawable drawable = (Drawable) obj.object;

        Image image;
        if (i >= getChildren().size) {
            image = new Image();
            addActor(image);
        } else {
            Actor child = getChildren().get(i);
            if (child instanceof Image) {
                image = (Image) child;
            } else {
                image = new Image();
                addActorAt(i, image);
                removeActor(child);
            }
        }

        image.setUserObject(obj);
        // Size is the drawable's minimum size. For example, 20 by 10 with offset (0, 3) and origin
        // (40, 40) ends at (40 - 10, 40 - 2) = (30, 38).
        image.setWidth(drawable.getMinWidth());
        image.setHeight(drawable.getMinHeight());

        image.setDrawable(drawable);

        float offsetX = (image.getWidth() * 0.5f - obj.offset.x);
        float offsetY = (image.getHeight() * 0.5f - obj.offset.y);
        offsetX = (float) Math.round(offsetX);
        offsetY = (float) Math.round(offsetY);

        image.setPosition(
                getOriginX() - offsetX,
                getOriginY() - offsetY
        );
    }

    /**
     * Rebuilds children from the given state objects.
     * Reuses existing children of the matching type at the same index
     */
    private void updateState(List<PrefabObject> objects) {
        // Surplus children are removed from the front. With three children and two objects, the
        // first goes, and the former second and third then sit at indices 0 and 1.
        while (getChildren().size > objects.size()) {
            removeActor(getChildren().first());
        }

        for (int i = 0; i < objects.size(); i++) {
            PrefabObject obj = objects.get(i);
            Object object = obj.object;

            if (object instanceof Drawable) {
                updateImageObject(i, obj);
            } else if (object instanceof Animation<?>) {
                updateAnimationObject(i, obj);
            } else {
                // Any other object type throws, after the children at lower indices have already
                // been updated.
                throw new RuntimeException("Unknown object: " + obj);
            }
        }
    }
}
