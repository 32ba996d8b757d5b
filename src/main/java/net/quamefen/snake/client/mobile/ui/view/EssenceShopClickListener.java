/*
 * Opens the essence shop from the skin selector after reporting the click to the portal.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;

class EssenceShopClickListener extends ChangeListener {
    final SkinSelectorViewMobile selector;

    public EssenceShopClickListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void changed(ChangeEvent changeEvent, Actor actor) {
        // The click is reported as ESSENCE with silent() on the result; the shop is opened right
        // after, within the same call.
        Services.portal.clicked("ESSENCE").silent();
        Locator.openEssenceShop();
    }
}
