/*
 * Moves the current skin index back by one and then refreshes the selector.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class PreviousSkinListener extends ChangeListener {
    final SkinSelectorViewMobile selector;

    public PreviousSkinListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // How the index behaves before the first skin is left to skinGroupsService.
        selector.skinGroupsService.changeCurrentIndex(-1);
        selector.updateSkinSelector();
    }
}
