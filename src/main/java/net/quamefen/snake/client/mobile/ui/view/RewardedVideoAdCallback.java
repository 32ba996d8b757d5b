/*
 * Reacts to the outcome of the rewarded video started from the skin selector. When the reward is
 * granted, it asks the server to switch to the skin shown and passes the result to
 * RewardedSkinConsumer.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.ads.AdCallback;

class RewardedVideoAdCallback extends AdCallback {

    final RewardedVideoListener listener;

    public RewardedVideoAdCallback(RewardedVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRewarded() {
        // The skin id is read when the reward arrives, not when the ad was started.
        Services.portal.changeSkin(listener.selector.skinGroupsService.getCurrentSkinId())
                .handle(new RewardedSkinConsumer(this));
    }

    @Override
    public void onFailedToShow(int errorCode) {
        // The selector was hidden before the ad, so it is shown again when the ad cannot play.
        listener.selector.setVisible(true);
    }

    @Override
    public void onNoFill() {
        listener.selector.setVisible(true);
    }

}
