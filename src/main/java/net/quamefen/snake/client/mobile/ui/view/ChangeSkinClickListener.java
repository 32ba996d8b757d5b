/*
 * Makes the skin currently shown the player's active skin. If it differs from the profile's skin
 * id, the select button is disabled and a change-skin request is sent, with ChangeSkinConsumer
 * handling success. Picking the skin that is already active does nothing.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Services;

class ChangeSkinClickListener extends ClickListener{
    final SkinSelectorViewMobile selector;

    public ChangeSkinClickListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        byte currentSkinId = selector.skinGroupsService.getCurrentSkinId();
        boolean isSkinChanged = ClientAuth.getUserProfile().skinId != currentSkinId;
        if (isSkinChanged) {
            // The button stays disabled on success, because the consumer then leaves the view.
            selector.selectButton.setDisabled(true);
            // on failure the select button becomes usable again
            Services.portal.changeSkin(currentSkinId)
                    .handle(new ChangeSkinConsumer(this), error -> { selector.selectButton.setDisabled(false); return false; });
        }
    }
}
