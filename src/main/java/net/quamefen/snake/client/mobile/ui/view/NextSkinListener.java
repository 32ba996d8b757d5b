/*
 * Moves the skin carousel forward by one position and redraws the selector.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class NextSkinListener extends ChangeListener {
    final SkinSelectorViewMobile selector;

    public NextSkinListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // The index change must come before updateSkinSelector so that the redraw reads the new
        // position.
        selector.skinGroupsService.changeCurrentIndex(1);
        selector.updateSkinSelector();
    }
}
