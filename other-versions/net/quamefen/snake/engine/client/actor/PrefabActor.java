/*
 * Displays one Prefab as a scene2d group whose children follow the prefab's current state.
 * changePrefab copies the name, size and origin and then enters the default state. changeState
 * fetches that state's PrefabObject list, and updateState maps each entry to an Image for a
 * Drawable or an AnimationActor for an Animation, reusing the child at that index when its type
 * fits. Each child built here keeps its PrefabObject as user object for getChildById. The state
 * name and speed are shared by these calls, and the children are rebuilt only when one of them
 * changes.
 */
package net.quamefen.snake.engine.client.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.List;

import net.quamefen.snake.engine.client.asset.Prefab;
import net.quamefen.snake.engine.client.asset.PrefabObject;

public class PrefabActor extends Group {
    private Prefab prefab;
    /**
     * Starting as empty with speed 1 makes changeState("", 1) a no-op. Any other state requested
     * before a prefab is set throws on the null prefab.
     */
    private String currentStateName = "";
    private float speed = 1.0f;

    public PrefabActor center() {
        setPosition(-getOriginX(), -getOriginY());
        return this;
    }

    public PrefabActor changePrefab(Prefab prefab) {
        if (this.prefab != prefab) {
            this.prefab = prefab;
            setName(prefab.name);
            setSize(prefab.size.x, prefab.size.y);
            setOrigin(prefab.origin.x, prefab.origin.y);
            // Clearing the name makes the changeState below rebuild the children even when the new
            // default state has the same name as the previous current state.
            currentStateName = ""; //reset state
            changeState(prefab.defaultStateName);
        }
        return this;
    }

    public PrefabActor changeState(String stateName) {
        return changeState(stateName, 1.0f);
    }

    /**
     * Returns the first child whose PrefabObject id matches, or null if none does. id must be
     * non-null, and each child must carry a PrefabObject user object.
     */
    public Actor getChildById(String id) {
        for (Actor child : getChildren()) {
            PrefabObject prefabObject = (PrefabObject) child.getUserObject();
            if (id.equals(prefabObject.id)) return child;
        }
        return null;
    }

    public String getCurrentStateName() {
        return currentStateName;
    }

    public Prefab getPrefab() {
        if (prefab == null) throw new RuntimeException("getPrefab usage before prefab assigned");

        return prefab;
    }

    public Prefab getPrefabOrNull() {
        return prefab;
    }

    @Override
    public void setStage(Stage stage) {
        // Acts only on the change from a stage to none, which scene2d signals with null when this
        // actor or an ancestor is removed. The prefab is disposed and cleared, so a later
        // changePrefab, even with the same object, rebuilds the children.
        if (stage == null && getStage() != null && prefab != null) {
            prefab.dispose();
            prefab = null;
        }
        super.setStage(stage);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getName() + ")";
    }

    private void updateAnimationObject(int i, PrefabObject prefabObject) {
        Animation animation = (Animation) prefabObject.object;

        AnimationActor animationActor;
        // Past the end, the child is appended, and an AnimationActor at this index is reused. Any
        // other child is swapped out in place: addActorAt pushes it to index i + 1 and removeActor
        // then drops it.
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

        animationActor.setUserObject(prefabObject);
        // Sizes come from the first key frame's atlas region before whitespace stripping, so key
        // frames must be AtlasSprites, and later frames do not affect the size.
        animationActor.setWidth(((TextureAtlas.AtlasSprite) animation.getKeyFrames()[0]).getAtlasRegion().originalWidth);
        animationActor.setHeight(((TextureAtlas.AtlasSprite) animation.getKeyFrames()[0]).getAtlasRegion().originalHeight);
        animationActor.setSpeed(speed);
        animationActor.play(animation);
        // Centres the child on the origin plus offset, rounded to whole pixels; the group transform
        // applies scale: width 31, offset.x 2, origin 50 gives 50 - round(13.5) = 36.
        animationActor.setPosition(
                getOriginX() - Math.round(animationActor.getWidth() * 0.5f - prefabObject.offset.x),
                getOriginY() - Math.round(animationActor.getHeight() * 0.5f - prefabObject.offset.y)
        );
    }

    private void updateImageObject(int i, PrefabObject prefabObject) {
        Drawable pouch = (Drawable) prefabObject.object;

        Image imageActor;
        if (i >= getChildren().size) {
            imageActor = new Image();
            addActor(imageActor);
        } else {
            Actor child = getChildren().get(i);
            if (child instanceof Image) {
                imageActor = (Image) child;
            } else {
                imageActor = new Image();
                addActorAt(i, imageActor);
                removeActor(child);
            }
        }

        imageActor.setUserObject(prefabObject);
        imageActor.setWidth(pouch.getMinWidth());
        imageActor.setHeight(pouch.getMinHeight());
        imageActor.setDrawable(pouch);
        imageActor.setPosition(
                getOriginX() - Math.round(imageActor.getWidth() * 0.5f - prefabObject.offset.x),
                getOriginY() - Math.round(imageActor.getHeight() * 0.5f - prefabObject.offset.y)
        );
    }

    private void updateState(List<PrefabObject> prefabObjects) {
        // Surplus children go from the front. Three children and two objects drop the first, and
        // the former second and third are then matched to indices 0 and 1.
        while (getChildren().size > prefabObjects.size()) {
            removeActor(getChildren().first());
        }

        for (int i = 0; i < prefabObjects.size(); i++) {
            PrefabObject prefabObject = prefabObjects.get(i);
            Object object = prefabObject.object;
            if (object instanceof Drawable) {
                updateImageObject(i, prefabObject);
            } else if (object instanceof Animation) {
                updateAnimationObject(i, prefabObject);
            } else {
                throw new RuntimeException("Unknown object: " + prefabObject);
            }
        }
    }

    public PrefabActor center(float offsetX, float offsetY) {
        setPosition(-getOriginX() + offsetX, -getOriginY() + offsetY);
        return this;
    }

    public PrefabActor changeState(String stateName, float speed) {
        // A new speed alone also rebuilds: changeState("run", 2) while in "run" at speed 1
        // restarts every animation at speed 2.
        if (!currentStateName.equals(stateName) || this.speed != speed) {
            currentStateName = stateName;
            this.speed = speed;
            updateState(prefab.getState(stateName));
        }
        return this;
    }
}
