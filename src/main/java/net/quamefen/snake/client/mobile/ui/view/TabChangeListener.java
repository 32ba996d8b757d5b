/*
 * Switches the skin group when a tab button becomes checked. The checked button is found by
 * identity among selector.tabButtons, its group is made current in skinGroupsService, and the
 * selector is refreshed.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.Map;

import net.quamefen.snake.config.game.SkinGroup;

class TabChangeListener extends ChangeListener {
    final SkinSelectorViewMobile selector;

    public TabChangeListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Assumes this listener is attached only to Button actors; any other actor would fail the
        // cast.
        Button button = (Button) actor;
        // Unchecking a tab also fires a change event; those are ignored so that only the newly
        // checked tab acts.
        if (button.isChecked()) {
            for (Map.Entry<SkinGroup, Button> entry : selector.tabButtons.entrySet()) {
                if (button == entry.getValue()) {
                    selector.skinGroupsService.setCurrentGroup(entry.getKey());
                    break;
                }
            }
            // Refreshes even if no entry matched, in which case the current group stays as it was.
            selector.updateSkinSelector();
        }
    }
}
