/*
 * Draws the minimap: an image of the world sent by the server, a centred frame image, and a dot
 * for each party member and for the player. New images arrive through onMinimapUpdate, which asks
 * the platform to build a texture from the bytes. The texture comes back through pixmapConsumer,
 * which replaces the drawable that draw uses. Dot positions are computed on every frame from the
 * snakes' world positions, scaled to the actor's width. Setting debugHidden stops all drawing.
 */
package net.quamefen.snake.client.ui.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.List;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeView;
import net.quamefen.snake.client.view.assets.Shaders;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.util.DebugHidable;
import net.quamefen.snake.game.command.MinimapUpdate;
import net.quamefen.snake.game.model.XY;

public class MinimapView extends Actor implements DebugHidable {
    private boolean debugHidden;
    /**
     * Null until the first texture arrives; until then draw skips the map image.
     */
    private TextureRegionDrawable minimapImage;

    private final GameView gameView;
    private final Drawable snakeImage;
    private final Drawable minimapBg;

    private static final Color PLAYER_COLOR = Color.WHITE;
    private static final Color PARTY_COLOR = Style.SNAKE_PARTY_COLOR;
    private static final Color ENEMY_COLOR = Style.SNAKE_ENEMY_COLOR;

    /**
     * Disposes the texture behind the old drawable before wrapping the new one, so this view keeps
     * only the latest minimap texture.
     */
    private final Consumer<Texture> pixmapConsumer = new Consumer<Texture>() {
        @Override
        public void accept(Texture texture) {
            if (minimapImage != null) {
                minimapImage.getRegion().getTexture().dispose();
            }
            minimapImage = new TextureRegionDrawable(new TextureRegion(texture));
        }
    };

    public MinimapView(GameView gameView, Drawable minimapBg) {
        this.gameView = gameView;
        this.snakeImage = UIAssets.WHITE_PIXEL.getDrawable();
        this.minimapBg = minimapBg;
    }

    private void drawSnake(Batch batch, SnakeView v, Color color) {
        int worldRadius = SharedConfig.i().worldRadius;
        XY pos = v.getSnake().getPosition();

        // Maps world coordinates (-worldRadius..worldRadius) onto the minimap
        final float scaleFactor = this.getWidth() / (worldRadius * 2);
        // Example: a width of 200 and a worldRadius of 1000 give a scaleFactor of 0.1, so a snake
        // at x 0 lands 100 pixels from the left edge, the middle of the map.
        float x = this.getX() + (pos.x + worldRadius) * scaleFactor;
        float y = this.getY() + (pos.y + worldRadius) * scaleFactor;

        batch.setColor(color);

        // The dot's side is 3% of the frame's minimum width, and subtracting half of it centres
        // the square on the mapped point.
        float size = minimapBg.getMinWidth() * 0.03f;
        snakeImage.draw(batch, x - size / 2, y - size / 2, size, size);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (debugHidden) {
            return;
        }

        // The map image is drawn tinted with the enemy colour through the minimap shader. The
        // shader is then reset to null so the frame and the dots use the batch's default shader.
        batch.setColor(ENEMY_COLOR);
        batch.setShader(Shaders.minimapProgram);
        if (minimapImage != null) {
            minimapImage.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        batch.setShader(null);

        // The frame is drawn at its minimum size, centred inside the actor's bounds.
        batch.setColor(Color.WHITE);
        minimapBg.draw(batch, getX() + (getWidth() - minimapBg.getMinWidth()) / 2, getY() + (getHeight() - minimapBg.getMinHeight()) / 2, minimapBg.getMinWidth(), minimapBg.getMinHeight());

        List<Integer> party = this.gameView.getParty();
        for (int i = 0; i < party.size(); i++) {
            SnakeView view = this.gameView.getSnakeView(party.get(i));
            if (view != null) {
                drawSnake(batch, view, PARTY_COLOR);
            }
        }

        // The player's dot is drawn after the party dots, so it sits on top where they overlap.
        SnakeView playerView = this.gameView.getPlayerSnakeView();
        if (playerView != null) {
            drawSnake(batch, playerView, PLAYER_COLOR);
        }
    }

    public void onMinimapUpdate(MinimapUpdate minimapUpdate) {
        // Updates without image bytes are ignored, and the current image stays.
        if (minimapUpdate.imageBytes != null) {
            Platform.get().createTextureFromBytes(minimapUpdate.imageBytes, pixmapConsumer);
        }
    }

    @Override
    public void setDebugHidden(boolean debugHidden) {
        this.debugHidden = debugHidden;
    }
}
