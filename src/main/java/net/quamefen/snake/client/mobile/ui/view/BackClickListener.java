/*
 * Navigates back from the skin selector when its back control fires a change event, leaving
 * everything to Locator.goBack.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.Locator;

class BackClickListener extends ChangeListener {
    final SkinSelectorViewMobile selector;

    public BackClickListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        Locator.goBack();
    }
}
