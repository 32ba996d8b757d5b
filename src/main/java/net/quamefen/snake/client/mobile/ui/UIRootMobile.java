/*
 * Gives UIRoot a screen background made of a tiled PORTAL_BG image with the SIDE_FADE_MASK image
 * on top of it. Each layer fills a Box that takes no touches. createScreenBackground feeds
 * createBackgroundImage into createBackground.
 */
package net.quamefen.snake.client.mobile.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.UIRoot;

public class UIRootMobile<Self extends Box> extends UIRoot<Self> {

    public static Box createBackground(final Image bgImage) {
        // Later children are drawn above earlier ones, so the mask covers the tiles. Disabling
        // touch lets input pass through to the widgets above.
        return Box.<Box>box()
                .child(Box.props().fillParent(), bgImage)
                .child(Box.props().fillParent(), UIAssets.SIDE_FADE_MASK.createImage())
                .touchable(Touchable.disabled);
    }

    public static Image createBackgroundImage() {
        return new Image(new TiledDrawable(UIAssets.PORTAL_BG.getTextureRegion()));
    }

    @Override
    public Actor createScreenBackground() {
        return createBackground(createBackgroundImage());
    }
}
