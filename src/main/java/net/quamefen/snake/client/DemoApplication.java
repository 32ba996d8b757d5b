/*
 * Runs a standalone desktop window showing an empty scene2d stage with debug drawing on, a red
 * grid with 500-unit spacing and a circle of radius 10000 around the origin, while the camera
 * scrolls right. create builds the stage, render advances and draws it, and resize refits the
 * viewport to the window.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class DemoApplication extends ApplicationAdapter {
	private Stage stage;
	private Camera camera;

	/** Desktop start. */
	public static void main (String[] args) {
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle("DemoApplication");
		new Lwjgl3Application(new DemoApplication(), cfg);
	}

	@Override
	public void create () {
		stage = new Stage(new ScreenViewport(), new SpriteBatch(5000));
		Gdx.input.setInputProcessor(stage);
		camera = stage.getCamera();
		stage.setDebugAll(true);
		stage.addActor(new Actor() {
			@Override
			public void drawDebug(ShapeRenderer shapes) {
				super.drawDebug(shapes);
				if (getDebug()) {
					// The colour is copied before switching to red and restored afterwards, so
					// other debug shapes keep their colour.
					Color oldColor = new Color(shapes.getColor());
					shapes.setColor(Color.RED);
					for (int gridX = -10000; gridX <= 10000; gridX += 500) {
						shapes.line(gridX, -10000, gridX, 10000);
					}
					for (int gridY = -10000; gridY <= 10000; gridY += 500) {
						shapes.line(-10000, gridY, 10000, gridY);
					}
					shapes.circle(0, 0, 10000);
					shapes.setColor(oldColor);
				}
			}
		});
	}

	@Override
	public void render () {
		stage.act();
		Gdx.gl.glClearColor(0.098f, 0.161f, 0.082f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
		// Moves 300 world units per second; the shift happens after drawing, so it shows only in
		// the next frame.
		camera.position.x += Gdx.graphics.getDeltaTime() * 300;
	}
	
	@Override
	public void resize (int width, int height) {
		// The true argument recenters the camera, which also discards the scroll that render has
		// accumulated.
		stage.getViewport().update(width, height, true);
	}
}
