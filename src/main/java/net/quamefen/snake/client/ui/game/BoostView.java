/*
 * Displays one boost slot for a snake: a background, the boost icon, an optional cooldown backdrop
 * and a clock overlay stacked in the centre. The slot stays hidden until setBoost provides a
 * boost. Each act call rechecks the boost against the snake's clock and hides the slot once it
 * expires. Otherwise it fades the background, picks the icon by boost type and updates the clock
 * progress.
 */
package net.quamefen.snake.client.ui.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Map;

import net.quamefen.snake.client.ui.common.ClockImage;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.model.Boost;
import net.quamefen.snake.game.model.Snake;

public class BoostView extends Box<BoostView> {
    private Boost boost;
    private Snake snake;

    private final Image backgroundImage;
    private final Image boostImage;
    private final ClockImage clockImage;
    private final Map<FoodSkin, ImageAsset> boostsMap;

    public BoostView(ImageAsset backImageAsset,
        ImageAsset cdBackImageAsset,
        ImageAsset clockImageAsset,
        Map<FoodSkin, ImageAsset> boostsMap) {

        backgroundImage = backImageAsset.createImage();
        child(Box.props(Align.CENTER), backgroundImage);
        boostImage = new Image();
        child(Box.props(Align.CENTER), boostImage);
        // The cooldown backdrop is optional; with a null asset the clock sits directly over the
        // icon.
        if (cdBackImageAsset != null)
            child(Box.props(Align.CENTER), cdBackImageAsset.createImage());
        clockImage = new ClockImage(clockImageAsset.getTextureRegion(), true);
        child(Box.props(Align.CENTER), clockImage);

        setVisible(false);
        this.boostsMap = boostsMap;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The boost is checked for null before the snake is used, and setBoost sets both together.
        // At a time equal to the expiration, the slot is already hidden.
        if (boost == null || boost.expiration <= snake.getTime()) {
            setVisible(false);
            return;
        }
        setVisible(true);

        // The lerp fraction grows by 1 per 1000 units of snake time since boost.start, so after
        // 500 units it is 0.5. Math.max keeps the alpha from dropping below 0.25.
        float alpha = Math.max(0.25f,
            M.lerp(1f, 0.25f, (float) (snake.getTime() - boost.start) / 1000f));
        backgroundImage.setColor(1, 1, 1, alpha);

        // The icon is looked up by boost type on every frame, so a boost whose type changes shows
        // the new icon.
        boostImage.setDrawable(boostsMap.get(boost.type).getDrawable());
        clockImage.setProgress(M.progressDescending(boost.start, boost.expiration, snake.getTime()), 0.01f);
    }

    public void setBoost(Snake snake, Boost boost) {
        // Only references are stored, and act reads their fields each frame.
        this.snake = snake;
        this.boost = boost;
    }
}
