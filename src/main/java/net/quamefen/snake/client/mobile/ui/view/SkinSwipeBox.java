/*
 * Supplies skin previews to the swipe box and keeps skinGroupsService's current index in step with
 * swiping. Preview actors are built lazily and cached per skin id. When the selected element
 * changes, the new index is written to the service before the selector is refreshed.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.client.mobile.ui.SwipeBox;
import net.quamefen.snake.client.ui.portal.SkinViewer;

class SkinSwipeBox extends SwipeBox {

    /**
     * Keyed by skin id rather than index, so each skin's viewer is built once and reused for any
     * index mapping to it; entries are never removed here.
     */
    private final Map<Byte, Actor> skinToActor = new HashMap<>();
    final SkinSelectorViewMobile selector;

    public SkinSwipeBox(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public Actor getElementByIndex(int index) {
        byte skinId = selector.skinGroupsService.getSkinIdByIndex(index);
        // On a miss, a SkinViewer is created for the skin, updated with its id and wrapped in a
        // centered Container before caching.
        if (!skinToActor.containsKey(skinId)) {
            SkinViewer skinViewer = new SkinViewer(5, false);
            skinViewer.update(skinId);
            skinToActor.put(skinId, new Container<>(skinViewer).center());
        }
        return skinToActor.get(skinId);
    }

    @Override
    public int getMaxIndex() {
        return selector.skinGroupsService.getMaxIndex();
    }

    @Override
    public void onSelectedElementChanged() {
        int i = getSelectedIndex();
        // The service must hold the new index before updateSkinSelector reads it.
        selector.skinGroupsService.setCurrentIndex(i);
        selector.updateSkinSelector();
    }

    @Override
    public boolean hasNext() {
        // Reports a neighbour in both directions for every index; what lies past either end is
        // decided by getSkinIdByIndex.
        return true;
    }

    @Override
    public boolean hasPrev() {
        return true;
    }
}
