/*
 * Draws a square minimap made of three layers: a texture built from received image bytes, a
 * background frame centred over it, and markers for party members and the player's own snake.
 * onMinimapUpdate hands the bytes to the platform, and pixmapConsumer swaps in the resulting
 * texture and releases the one it replaces. draw then renders the image, the frame and the markers
 * in that order, so the markers sit on top. Snake positions are scaled from the shared world
 * radius to the actor's width.
 */
package net.garlelor.snake.client.ui.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.List;

import net.garlelor.snake.client.Platform;
import net.garlelor.snake.client.view.GameView;
import net.garlelor.snake.client.view.SnakeView;
import net.garlelor.snake.client.view.assets.Shaders;
import net.garlelor.snake.client.view.assets.UIAssets;
import net.garlelor.snake.common.util.Consumer;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.engine.client.util.DebugHidable;
import net.garlelor.snake.game.command.MinimapUpdate;
import net.garlelor.snake.game.model.XY;

public class MinimapView extends Actor implements DebugHidable {
	private static final Color PLAYER_COLOR = new Color(1, 1, 1, 1);
	private static final Color PARTY_COLOR = new Color(0, 0.965f, 1, 1);
	private static final Color ENEMY_COLOR = new Color(0.08f, 1, 0, 0.4f);

	private final GameView gameView;
	private final Drawable snakeImage;
	private final Drawable minimapBg;
	private TextureRegionDrawable minimapImage;
	private boolean debugHidden;
	/**
	 * Receives each new texture and disposes the previous one before replacing the reference, so
	 * only the latest minimap texture is kept.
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

	private void drawSnake(Batch batch, SnakeView snakeView, Color color) {
		int radius = SharedConfig.i().worldRadius;
		XY snakePos = snakeView.getSnake().getPosition();
		// World coordinates span from -radius to +radius, so the width is divided by the full
		// diameter. With radius 1000 and width 200, scale is 0.1, and a snake at x = -500 lands 50
		// units right of getX().
		float scale = getWidth() / (2 * radius);
		float snakeInMapX = getX() + ((snakePos.x + radius)) * scale;
		float snakeInMapY = getY() + ((snakePos.y + radius)) * scale;

		batch.setColor(color);

		// Marker size is 3 percent of the background frame's width rather than of the actor, and
		// the marker is centred on the mapped point.
		float size = minimapBg.getMinWidth() * 0.03f;
		snakeImage.draw(batch, snakeInMapX - size / 2, snakeInMapY - size / 2, size, size);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (debugHidden) {
			return;
		}

		// The minimap texture is tinted with ENEMY_COLOR and drawn through the minimap shader. The
		// shader is reset before the frame is drawn, so later draws use the batch default.
		batch.setColor(ENEMY_COLOR);
		batch.setShader(Shaders.minimapProgram);
		if (minimapImage != null) {
			minimapImage.draw(batch, getX(), getY(), getWidth(), getHeight());
		}
		batch.setShader(null);

		batch.setColor(Color.WHITE);
		minimapBg.draw(batch, getX() + (getWidth() - minimapBg.getMinWidth()) / 2f,
			getY() + (getHeight() - minimapBg.getMinHeight()) / 2f, minimapBg.getMinWidth(), minimapBg.getMinHeight());

		// Party markers come before the player's, so the player's marker stays visible where they
		// overlap. Ids that have no snake view are skipped.
		List<Integer> party = gameView.getParty();
		for (int i = 0; i < party.size(); i++) {
			SnakeView snakeView = gameView.getSnakeView(party.get(i));
			if (snakeView != null) {
				drawSnake(batch, snakeView, PARTY_COLOR);
			}
		}
		SnakeView player = gameView.getPlayerSnakeView();
		if (player != null) {
			drawSnake(batch, player, PLAYER_COLOR);
		}
	}

	public void onMinimapUpdate(MinimapUpdate event) {
		// An update without image bytes leaves the current texture in place.
		if (event.imageBytes != null) {
			Platform.get().createTextureFromBytes(event.imageBytes, pixmapConsumer);
		}
	}

	@Override
	public void setDebugHidden(boolean debugHidden) {
		this.debugHidden = debugHidden;
	}
}
