/*
 * Offers a rewarded video in exchange for the shown skin. If the rewarded video manager can show
 * an ad, the selector is hidden and the ad is shown with the tag "SelectSkin" and a
 * RewardedVideoAdCallback. Otherwise, a no-video alert appears.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.common.Alert;

class RewardedVideoListener extends ChangeListener {
    final SkinSelectorViewMobile selector;

    public RewardedVideoListener(SkinSelectorViewMobile selector) {
        this.selector = selector;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        if (GameApplication.INSTANCE.getRewardedVideoManager().canShow()) {
            // Hidden before the ad starts; the callback makes it visible again if the ad fails to
            // show or has no fill.
            selector.setVisible(false);
            GameApplication.INSTANCE.getRewardedVideoManager().show("SelectSkin", new RewardedVideoAdCallback(this));
        } else {
            Alert.showOk(I18.get("SKIN_NO_VIDEO"));
        }

    }
}
