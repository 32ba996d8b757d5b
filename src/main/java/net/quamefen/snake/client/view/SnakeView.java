package net.quamefen.snake.client.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;

import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.model.Snake;

/**
 * A snake on the field: SnakeViewBase draws it from the shared model that the game's messages
 * move; this view adds the skin, the mouth that food flies into, and the server's corrections.
 */
public class SnakeView extends SnakeViewBase {
    public final GameView gameView;
    /**
     * True for a snake that the local game made itself rather than one the server reported.
     */
    public final boolean local;
    public final Texture toxicityMask;

    public SnakeView(GameView gameView, Snake snake, boolean local, Texture toxicityMask, boolean preview) {
        super(snake, snake.getDirection(), snake.getDirection());
        this.gameView = gameView;
        this.local = local;
        this.toxicityMask = toxicityMask;
        this.skin = SharedConfig.i().getSkin(snake.getSkinId());
    }

    public float getMouthX() {
        return snake.getX() + MathUtils.cos(snake.getDirection()) * snake.getRadius();
    }

    public float getMouthY() {
        return snake.getY() + MathUtils.sin(snake.getDirection()) * snake.getRadius();
    }

    /**
     * The model was already moved by the command; only a changed skin needs the view.
     */
    public void updateFromServer(Snake snake) {
        skin = SharedConfig.i().getSkin(snake.getSkinId());
    }

    @Override
    public boolean remove() {
        toxicityMask.dispose();
        return super.remove();
    }
}
