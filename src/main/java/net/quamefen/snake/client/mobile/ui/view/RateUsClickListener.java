/*
 * Opens the rate-us view when tapped. It passes a RateResultConsumer bound to this listener, so a
 * LIKE answer can unlock the skin currently shown.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.Locator;

class RateUsClickListener extends ClickListener {
    final SkinSelectorViewMobile selector;

    public RateUsClickListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        //rate us view
        Locator.openRateUsView(new RateResultConsumer(this), true);
    }
}
