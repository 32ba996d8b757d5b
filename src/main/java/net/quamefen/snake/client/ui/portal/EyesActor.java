/*
 * Draws a pair of snake eyes at the actor's position whose pupils follow the mouse pointer. The
 * head direction and radius are fixed, and the drawing itself is done by SnakeViewBase.drawEyes.
 */
package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import net.quamefen.snake.client.view.SnakeViewBase;
import net.quamefen.snake.config.game.model.HeadEyes;

public class EyesActor extends Actor {
	private static final Vector2 TMP = new Vector2();
	private final float headDirection;
	private final float snakeRadius;
	private final HeadEyes eyes;

	public EyesActor(float headDirection, float snakeRadius, HeadEyes eyes) {
		this.headDirection = headDirection;
		this.snakeRadius = snakeRadius;
		this.eyes = eyes;
	}

	/**
	 * Supplies eye shape values for callers that have no configured eyes.
	 */
	public static HeadEyes defaultEyes() {
		HeadEyes eyes = new HeadEyes();
		eyes.ballRadius = 0.42f;
		eyes.ballDisplacementX = 0.3f;
		eyes.ballDisplacementY = 0.45f;
		eyes.pupilRadius = 0.53f;
		eyes.pupilDistance = 0.2f;
		return eyes;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		Stage stage = getStage();
		// The pointer position is converted from screen to stage to local coordinates. atan2 then
		// gives the angle in radians from the actor's origin to the pointer.
		stage.screenToStageCoordinates(TMP.set(Gdx.input.getX(), Gdx.input.getY()));
		stageToLocalCoordinates(TMP);
		float direction = MathUtils.atan2(TMP.y, TMP.x);
		// The actor's own alpha is multiplied by the parent's, so fades also apply to the eyes.
		float alpha = getColor().a * parentAlpha;
		SnakeViewBase.drawEyes(batch, getX(), getY(), headDirection, direction, snakeRadius, eyes, alpha);
	}
}
