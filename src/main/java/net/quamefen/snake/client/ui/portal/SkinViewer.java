package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.scenes.scene2d.Group;

import net.quamefen.snake.config.game.SharedConfig;

/**
 * The skin selector's snake: a SnakeSkinView as wide as the config's selectSkinSnakeWidth, drawn
 * scale times its size.
 */
public class SkinViewer extends Group {
    private final SnakeSkinView view;

    public SkinViewer(float scale, boolean headLeft) {
        view = new SnakeSkinView(headLeft, SharedConfig.i().selectSkinSnakeWidth);
        addActor(view);
        setTransform(true);
        setScale(scale);
        setSize(view.getWidth() * scale, view.getHeight() * scale);
    }

    public void update(byte skinId) {
        view.setSkin(SharedConfig.i().getSkin(skinId));
    }
}
