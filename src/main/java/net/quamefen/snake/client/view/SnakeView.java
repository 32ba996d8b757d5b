package net.quamefen.snake.client.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;

import java.util.List;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.SnakeSegment;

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

    /**
     * Each frame the model plays on to the game's clock; the view stands at the head (the camera
     * follows it), and its segments take the model's: where each stood when the tail's current
     * step began, where it is, and where the step ends.
     */
    @Override
    public void act(float delta) {
        double now = ClientTime.gameTime();
        if (now > snake.getTime()) {
            snake.playTill(now);
        }
        setPosition(snake.getX(), snake.getY());
        List<SnakeSegment> modelSegments = snake.getSegments();
        updateSegmentsCount(modelSegments.size());
        float done = snake.getCalcTailMsDone();
        float left = (float) snake.getCalcTailMsLeft();
        for (int i = 0; i < modelSegments.size(); i++) {
            SnakeSegment segment = modelSegments.get(i);
            SegmentView view = segments.get(i);
            view.position.set(segment.pos);
            view.positionLastTick.set(segment.pos).addTimes(segment.delta, -done);
            view.positionNextTick.set(segment.pos).addTimes(segment.delta, left);
        }
        super.act(delta);
    }

    @Override
    public boolean remove() {
        toxicityMask.dispose();
        return super.remove();
    }
}
