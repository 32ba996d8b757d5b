package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import net.quamefen.snake.client.view.assets.UIAssets;

/**
 * What the skin selector's screens share.
 */
public class SkinSelectorViewCommon {

    /**
     * The portal's background pattern, tiled over the whole screen.
     */
    public static class BackgroundTiledDrawable extends TiledDrawable {
        public BackgroundTiledDrawable() {
            super(UIAssets.PORTAL_BG.getTextureRegion());
        }
    }
}
