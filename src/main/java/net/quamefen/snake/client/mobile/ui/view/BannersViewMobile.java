package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.ads.GameScreen;
import net.quamefen.snake.engine.client.boxlayout.Box;

/**
 * The space of a screen's platform banners (its GameScreen places): while it is on the stage the
 * platform's BannersManager may show them.
 */
public class BannersViewMobile extends Box<BannersViewMobile> {
    public final GameScreen screen;

    public BannersViewMobile(GameScreen screen) {
        this.screen = screen;
        touchable(Touchable.disabled);
    }

    @Override
    public void onAddToStage() {
        super.onAddToStage();
        Platform.get().getBannersManager().updateVisibility(true);
    }

    @Override
    public void onRemoveFromStage() {
        super.onRemoveFromStage();
        Platform.get().getBannersManager().updateVisibility(false);
    }
}
