/*
 * Strategy for a Box: calcSize sets the box's size from children and constraint; apply places
 * children.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public interface BoxLayout {
    public void calcSize(Box table, SnapshotArray<Actor> children, BoxChildProps constraint);

    public void apply(Box table, SnapshotArray<Actor> children);
}
