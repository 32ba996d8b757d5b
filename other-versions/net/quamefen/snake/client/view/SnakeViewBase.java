/*
 * Draws one snake as a scene2d actor in two steps that share the pooled drawPoints list and
 * drawPointsCount. act() smooths the displayed radii and the head and eye angles. It then samples
 * a head spline, each inner spline and one tail point, spacing points evenly along the body and
 * blending last-tick and next-tick segment positions by the snake's tail progress. draw() walks
 * those points from tail to head to stack an optional additive turbo glow, the skin sprites with
 * moving brightness and size waves, the head's eyes and smile bubble, an optional pulsing
 * dead-shadow overlay and a shader-driven toxicity overlay. The segment views must be sized
 * through updateSegmentsCount, with at least two entries, before act() runs; this class only reads
 * their positions.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.view.assets.SceneAssets;
import net.quamefen.snake.client.view.assets.Shaders;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.config.game.TweenPoint;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.config.game.model.HeadEyes;
import net.quamefen.snake.config.game.model.Slug;
import net.quamefen.snake.config.game.model.SmileType;
import net.quamefen.snake.config.game.model.SnakeSkin;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.SnakeSegment;
import net.quamefen.snake.game.model.XY;

public abstract class SnakeViewBase extends Actor {
	protected final Snake snake;

	/**
	 * Smoothing parameter handed to M.linearCompensationDelta for both the head angle and the eye
	 * angle, so both follow their targets with the same lag.
	 */
	private static final float ROTATION_COMPENSATION = 0.1f;
	/**
	 * Displayed head angle in radians, which sets the head sprite rotation and the virtual control
	 * point ahead of the head. headDirectionDelta carries its per-second rate from one frame into
	 * the next smoothing step.
	 */
	private float headDirectionSmoothed;
	private float headDirectionDelta;

	/**
	 * Share of the snake's direction delta added to its direction to form the head's target angle,
	 * so the drawn head leans into a turn.
	 */
	private static final float ROTATION_AHEAD_COEF = 0.15f;

	/**
	 * Displayed pupil angle, which follows the snake's planned direction rather than its current
	 * one.
	 */
	private float eyesDirectionSmoothed;
	private float eyesDirectionDelta;
	/**
	 * Read without a null check in draw(), so it must be set before the first frame is drawn.
	 */
	protected SnakeSkin skin;

	/**
	 * Ordered head first. act() reads indices 0 and 1 unconditionally.
	 */
	protected List<SegmentView> segments = new ArrayList<>();

	/**
	 * Alpha for body sprites and eyes; the glow, shadow and toxicity passes set their own alpha.
	 */
	protected float baseAlpha = 1;

	/**
	 * The value -1 marks "not yet set", so the first act() copies the model radius in and a new
	 * view starts at its true size. snakeRadius sizes sprites, the cull margin and the point
	 * spacing in act(); skinRadius only sets the spacing of the tint waves in draw().
	 */
	private float snakeRadius = -1;
	private float skinRadius = -1;
	private float snakeRadiusDeltaPerSecond = 0;
	private float skinRadiusDeltaPerSecond = 0;

	/**
	 * Points are reused from frame to frame; only the first drawPointsCount entries belong to the
	 * current frame.
	 */
	private final ArrayList<DrawPoint> drawPoints = new ArrayList<>();
	private int drawPointsCount = 0;

	/**
	 * Scratch control points. The A set holds last-tick positions, and the B set holds next-tick
	 * positions one index further along. _xy receives interpolation results. The tail point in
	 * act() uses whatever the last spline step left here.
	 */
	private final XY _prevA = new XY();
	private final XY _currentA = new XY();
	private final XY _nextA = new XY();
	private final XY _next2A = new XY();
	private final XY _next3A = new XY();
	private final XY _prevB = new XY();
	private final XY _currentB = new XY();
	private final XY _nextB = new XY();
	private final XY _next2B = new XY();
	private final XY _next3B = new XY();
	private final XY _xy = new XY();

	/**
	 * Wave phases advanced by frame time in draw(). turbon drives the glow alpha; scalen drives
	 * the brightness, size and toxicity waves.
	 */
	private float turbon = 0;
	private float scalen = 0;

	/**
	 * Draws one eye: a ball tinted with the 0xRRGGBB eye color, a white pupil pushed from the
	 * centre by pupilDistance * radius along eyesDirection, and a white glare over the ball. For
	 * color 0x3366CC and alpha 0.5, the ball gets r 51, g 102, b 204 and alpha 127.
	 */
	private static void drawEye(Batch batch, HeadEyes eyes, float x, float y, float radius, float eyesDirection, float alpha) {
		final float pupilRadius = radius * eyes.pupilRadius;
		final float eyeDistance = eyes.pupilDistance * radius;
		final float pupilX = x + MathUtils.cos(eyesDirection) * eyeDistance;
		final float pupilY = y + MathUtils.sin(eyesDirection) * eyeDistance;
		final int rgb = eyes.color;
		final int r = (rgb & 0xff0000) >> 16, g = (rgb & 0xff00) >> 8, b = rgb & 0xff;
		batch.setPackedColor(Color.toFloatBits(r, g, b, (int) (255f * alpha)));
		SceneAssets.EYE_BALL.getSpriteDrawable().draw(batch, x - radius, y - radius, radius * 2, radius * 2);
		batch.setColor(1, 1, 1, alpha);
		SceneAssets.EYE_PUPIL.getSpriteDrawable().draw(batch, pupilX - pupilRadius, pupilY - pupilRadius, pupilRadius * 2, pupilRadius * 2);
		SceneAssets.EYE_GLARE.getSpriteDrawable().draw(batch, x - radius, y - radius, radius * 2, radius * 2);
	}

	/**
	 * Rotates the displacement (ballDx, ballDy) and its mirror (ballDx, -ballDy) by the head
	 * direction, so the two eyes sit symmetrically about the head axis. With direction 0 they land
	 * at (x + ballDx, y ± ballDy); with π/2, at (x ∓ ballDy, y + ballDx). Only the pupils follow
	 * eyesDirection.
	 */
	public static void drawEyes(Batch batch, float x, float y, float direction, float eyesDirection, float snakeRadius, HeadEyes eyes, float alpha) {
		final float ballRadius = snakeRadius * eyes.ballRadius;
		final float ballDx = eyes.ballDisplacementX * snakeRadius;
		final float ballDy = eyes.ballDisplacementY * snakeRadius;

		final float directionX = MathUtils.cos(direction);
		final float directionY = MathUtils.sin(direction);
		final float dx1 = directionX * ballDx - directionY * ballDy;
		final float dy1 = directionY * ballDx + directionX * ballDy;
		final float dx2 = directionX * ballDx + directionY * ballDy;
		final float dy2 = directionY * ballDx - directionX * ballDy;

		drawEye(batch, eyes, x + dx1, y + dy1, ballRadius, eyesDirection, alpha);
		drawEye(batch, eyes, x + dx2, y + dy2, ballRadius, eyesDirection, alpha);
	}

	/**
	 * Draws the smile bubble while the smile's age (snake time minus start time) is below
	 * duration. Scale and alpha are lerped between the smileAnimation keyframes at or below and at
	 * or above that age. The bubble centre sits at (x + 2r, y + 3r) for snake radius r, and its
	 * width is the head diameter times smileBubbleToHeadRatio times the keyframe scale.
	 */
	private static void drawSmile(Batch batch, float x, float y, SmileType smileType, double time, double startTime, float duration, float snakeRadius) {
		float animationTime = (float) (time - startTime);
		if (animationTime >= duration) {
			return;
		}
		Map.Entry<Float, TweenPoint> prevPoint = SharedConfig.i().smileAnimation.floorEntry(animationTime);
		Map.Entry<Float, TweenPoint> nextPoint = SharedConfig.i().smileAnimation.ceilingEntry(animationTime);
		// Before the first key floorEntry is null, and after the last key ceilingEntry is null, so
		// nothing is drawn outside the key range.
		if (prevPoint == null || nextPoint == null) {
			return;
		}

		final double extra = M.progressExtra(prevPoint.getKey(), nextPoint.getKey(), animationTime);
		float scale = (float) M.lerp(prevPoint.getValue().scale, nextPoint.getValue().scale, extra);
		float alpha = (float) M.lerp(prevPoint.getValue().alpha, nextPoint.getValue().alpha, extra);

		SpriteDrawable bubble = SceneAssets.SMILE_BUBBLE.getSpriteDrawable();
		SpriteDrawable smileGfx = SceneAssets.SMILES.get(smileType).getSpriteDrawable();
		float bubbleWidth = snakeRadius * 2 * SharedConfig.i().smileBubbleToHeadRatio * scale;
		// Heights keep each sprite's aspect ratio from its minimum size; the face takes 70% of the
		// bubble width.
		float bubbleHeight = bubbleWidth * bubble.getMinHeight() / bubble.getMinWidth();
		float smileWidth = bubbleWidth * 0.7f;
		float smileHeight = smileWidth * smileGfx.getMinHeight() / smileGfx.getMinWidth();
		final float bubbleX = x + snakeRadius * 2 * 1f;
		final float bubbleY = y + snakeRadius * 2 * 1.5f;
		// A copy of the batch color is kept and restored after both sprites, leaving the batch
		// color as it was before the call.
		Color color = new Color(batch.getColor());
		batch.setColor(1, 1, 1, alpha);
		bubble.draw(batch, bubbleX - bubbleWidth / 2, bubbleY - bubbleHeight / 2, bubbleWidth, bubbleHeight);
		// The face is raised by 9% of the bubble height above the bubble centre.
		smileGfx.draw(batch,
			bubbleX - smileWidth / 2,
			bubbleY + 0.09f * bubbleHeight - smileHeight / 2,
			smileWidth, smileHeight);
		batch.setColor(color);
	}

	/**
	 * Display state of one segment. This class reads position for the head spline and the debug
	 * lines, and reads the two tick positions as the ends of the tick interpolation.
	 */
	public static class SegmentView {
		public final XY position = new XY();
		public final XY offset = new XY();
		public final XY offsetDelta = new XY();
		public final XY positionLastTick = new XY();
		public final XY positionNextTick = new XY();
	}

	/**
	 * A null texture leaves toxicityDrawable null, which turns the toxicity pass off; a non-null
	 * texture is disposed when the view leaves its stage. The smile duration is the last keyframe
	 * time, or 0 for an empty animation, which makes drawSmile return at once. The dead-shadow
	 * flag is read once here, so later config changes do not reach this view.
	 */
	public SnakeViewBase(Snake snake, float headDirection, float eyesDirection, Texture toxicityTexture, boolean tintToxicity) {
		this.snake = snake;
		this.headDirectionSmoothed = headDirection;
		this.eyesDirectionSmoothed = eyesDirection;
		this.startTime = ClientTime.foregroundTime();
		this.toxicityTexture = toxicityTexture;
		toxicityDrawable = toxicityTexture != null
			? new TextureRegionDrawable(new TextureRegion(toxicityTexture))
			: null;
		this.tintToxicity = tintToxicity;
		smileAnimationTotalDuration = !SharedConfig.i().smileAnimation.isEmpty()
			? SharedConfig.i().smileAnimation.lastKey() : 0;
		playDeadShadowEffect = SharedConfig.i().playDeadShadowEffect;
	}

	/**
	 * Rebuilds the draw points for the next draw(), spacing them segmentStep apart along the body.
	 * It does nothing while the actor has no stage, since the camera is needed for culling.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (getStage() == null) return;

		if (snakeRadius < 0) {
			snakeRadius = snake.getRadius();
			skinRadius = snake.getRadius();
		}

		// Each radius is stepped only while it differs from the model radius. The two use separate
		// smoothing settings, so the drawn size and the wave spacing can settle at different
		// speeds.
		if (snakeRadius != snake.getRadius()) {
			snakeRadiusDeltaPerSecond = M.linearCompensationDelta(snakeRadius, snake.getRadius(),
				snakeRadiusDeltaPerSecond, SharedConfig.i().clientRadiusChangeSmoothing, delta);
			snakeRadius += snakeRadiusDeltaPerSecond * delta;
		}
		if (skinRadius != snake.getRadius()) {
			skinRadiusDeltaPerSecond = M.linearCompensationDelta(skinRadius, snake.getRadius(),
				skinRadiusDeltaPerSecond, SharedConfig.i().clientSkinSmoothing, delta);
			skinRadius += skinRadiusDeltaPerSecond * delta;
		}

		// The head aims at the model direction plus 15% of its delta. The difference to the
		// smoothed angle goes through M.normMinusPlusPI and is then added back, so smoothing works
		// on that difference rather than on raw angle values.
		headDirectionDelta = M.linearCompensationDelta(headDirectionSmoothed,
			headDirectionSmoothed + M.normMinusPlusPI(snake.getDirectionDelta() * ROTATION_AHEAD_COEF
				+ snake.getDirection() - headDirectionSmoothed),
			headDirectionDelta, ROTATION_COMPENSATION, delta);
		headDirectionSmoothed += headDirectionDelta * delta;

		// The eyes use the same smoothing but aim at the planned direction, with no lead term.
		eyesDirectionDelta = M.linearCompensationDelta(eyesDirectionSmoothed,
			eyesDirectionSmoothed + M.normMinusPlusPI(snake.getPlannedDirection() - eyesDirectionSmoothed),
			eyesDirectionDelta, ROTATION_COMPENSATION, delta);
		eyesDirectionSmoothed += eyesDirectionDelta * delta;

		final SharedConfigMeta cfg = SharedConfig.i();
		Camera cam = getStage().getCamera();
		// unproject takes screen coordinates with y pointing down, so the corners can come back
		// with y flipped; min and max sort each axis. Widening by snakeRadius keeps sprites whose
		// centre is just off screen.
		Vector3 projectedLeftBottom = cam.unproject(new Vector3(0, 0, 0));
		Vector3 projectedRightTop = cam.unproject(new Vector3(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0));

		final float frustumX1 = Math.min(projectedLeftBottom.x, projectedRightTop.x) - snakeRadius;
		final float frustumX2 = Math.max(projectedLeftBottom.x, projectedRightTop.x) + snakeRadius;
		final float frustumY1 = Math.min(projectedLeftBottom.y, projectedRightTop.y) - snakeRadius;
		final float frustumY2 = Math.max(projectedLeftBottom.y, projectedRightTop.y) + snakeRadius;
		// World distance between consecutive draw points, proportional to the smoothed radius.
		final float segmentStep = snakeRadius * cfg.visualSegmentRadiusToStepRate;

		// collect points
		drawPointsCount = 0;
		// Fraction of the final spline that the body covers: the model length minus the view count
		// plus one. For length 10.4 with 11 views it is 0.4, so the last spline is sampled only
		// below 0.4, and the tail point sits at 0.4.
		final float lastSegmentTreshold = getSnakeLength() - segments.size() + 1;

		// Control points for the first inner spline: A uses indices -1..3 and B uses 0..4. Indices
		// outside the list are extrapolated by the getters.
		getLastTickSegmentPosition(_prevA, -1);
		getLastTickSegmentPosition(_currentA, 0);
		getLastTickSegmentPosition(_nextA, 1);
		getLastTickSegmentPosition(_next2A, 2);
		getLastTickSegmentPosition(_next3A, 3);

		getNextTickSegmentPosition(_prevB, 0);
		getNextTickSegmentPosition(_currentB, 1);
		getNextTickSegmentPosition(_nextB, 2);
		getNextTickSegmentPosition(_next2B, 3);
		getNextTickSegmentPosition(_next3B, 4);

		// The body curve's points at progress 0 and 1 become the last two control points of the
		// head spline, so the head curve bends into the body's path.
		interpolateMidPoint(_xy, _prevA, _currentA, _nextA, _next2A, _next3A, _prevB, _currentB, _nextB, _next2B,
			_next3B, 0, snake.getCalcTailPercentDone());
		final float firstEndX = _xy.x, firstEndY = _xy.y;
		interpolateMidPoint(_xy, _prevA, _currentA, _nextA, _next2A, _next3A, _prevB, _currentB, _nextB, _next2B,
			_next3B, 1, snake.getCalcTailPercentDone());
		final float endX = _xy.x, endY = _xy.y;
		// The head spline spans the straight distance between the first two views' display
		// positions.
		final float length = segments.get(0).position.distance(segments.get(1).position);

		float t = 0;
		float dist = 0;
		// Numbering starts at 0, so the first point is the head. A zero length adds no point here,
		// and the next point placed then takes number 0.
		for (t = 0; t < length; t += segmentStep) {
			float progress = t / length;

			XY position = segments.get(0).position;
			// The first control point is the head moved the same distance along
			// headDirectionSmoothed, so the curve leaves the head where its sprite faces. The two
			// end points were copied into locals because _xy is overwritten here.
			XY xy = _xy.set(position).moveInDirection(headDirectionSmoothed, length);
			final float splineX = M.catmullRomSpline(xy.x, position.x, firstEndX, endX, progress);
			final float splineY = M.catmullRomSpline(xy.y, position.y, firstEndY, endY, progress);
			DrawPoint gottenDrawPoint = getDrawPoint(drawPointsCount);
			gottenDrawPoint.set(splineX, splineY, dist, drawPointsCount);
			dist += segmentStep;

			drawPointsCount++;
		}

		// Carries the overshoot into the next spline to keep spacing even across joins. With
		// length 25 and step 10, points fall at 0, 10 and 20; t ends at 30, and the next spline
		// starts at 5.
		t -= length;
		// Counts points stepped over on culled splines. Later points add it to their number, so
		// the slug pattern and the toxicity rotation stay tied to the place on the body.
		int contractedLinesCount = 0;
		for (int i = 1; i < segments.size() - 1; i++) {
			getLastTickSegmentPosition(_prevA, i - 2);
			getLastTickSegmentPosition(_currentA, i - 1);
			getLastTickSegmentPosition(_nextA, i);
			getLastTickSegmentPosition(_next2A, i + 1);
			getLastTickSegmentPosition(_next3A, i + 2);

			getNextTickSegmentPosition(_prevB, i - 1);
			getNextTickSegmentPosition(_currentB, i);
			getNextTickSegmentPosition(_nextB, i + 1);
			getNextTickSegmentPosition(_next2B, i + 2);
			getNextTickSegmentPosition(_next3B, i + 3);

			// Blends the last-tick and next-tick lengths by tail progress, matching the blend
			// interpolateMidPoint applies to positions.
			final float segmentLength = M.lerp(
				segments.get(i).positionLastTick.distance(segments.get(i + 1).positionLastTick),
				segments.get(i).positionNextTick.distance(segments.get(i + 1).positionNextTick),
				snake.getCalcTailPercentDone()
			);
			// Culling tests only the spline's two endpoints at both ticks against the widened box.
			boolean shouldDrawSegment = shouldDrawSpline(segments.get(i).positionLastTick,
				segments.get(i + 1).positionLastTick, segments.get(i).positionNextTick, segments.get(i + 1).positionNextTick,
				frustumX1, frustumY1, frustumX2, frustumY2);
			if (shouldDrawSegment) {
				while (t < segmentLength) {
					float progress = t / segmentLength;
					// On the last inner spline, points at or past the threshold use no number and
					// add no distance, but t still advances to the spline's end.
					if (i != segments.size() - 2 || progress < lastSegmentTreshold) {
						interpolateMidPoint(_xy, _prevA, _currentA, _nextA, _next2A, _next3A, _prevB, _currentB, _nextB,
							_next2B, _next3B, progress, snake.getCalcTailPercentDone());
						DrawPoint gottenDrawPoint = getDrawPoint(drawPointsCount);
						gottenDrawPoint.set(_xy.x, _xy.y, dist, drawPointsCount + contractedLinesCount);
						dist += segmentStep;
						drawPointsCount++;
					}
					t += segmentStep;
				}
			} else {
				// Culled splines still add distance and numbers at the same step, so later points
				// get the values they would have if these had been drawn.
				while (t < segmentLength) {
					dist += segmentStep;
					contractedLinesCount++;
					t += segmentStep;
				}
			}
			t -= segmentLength;
		}

		// The tail point reuses the control points left by the last loop pass, or by the head
		// setup when there are only two views. Its distance is dist minus the carried t.
		if (segments.size() > 1) {
			final boolean drawLastSegment = shouldDrawSpline(
				segments.get(segments.size() - 2).positionLastTick, segments.get(segments.size() - 1).positionLastTick,
				segments.get(segments.size() - 2).positionNextTick, segments.get(segments.size() - 1).positionNextTick,
				frustumX1, frustumY1, frustumX2, frustumY2);
			if (drawLastSegment) {
				interpolateMidPoint(_xy, _prevA, _currentA, _nextA, _next2A, _next3A, _prevB, _currentB, _nextB, _next2B,
					_next3B, lastSegmentTreshold, snake.getCalcTailPercentDone());
				DrawPoint gottenDrawPoint = getDrawPoint(drawPointsCount);
				gottenDrawPoint.set(_xy.x, _xy.y, dist - t, drawPointsCount + contractedLinesCount);
				drawPointsCount++;
			}
		}
	}

	private final double startTime;
	private final float smileAnimationTotalDuration;

	/**
	 * Draws the points from the latest act() from tail to head in each pass, so head-side sprites
	 * cover the ones behind them.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Seconds since the view was created, treating foregroundTime as milliseconds; it drives
		// the shadow pulse and the toxicity shader.
		final float time = (float) ((ClientTime.foregroundTime() - startTime) / 1000.0);

		final SharedConfigMeta cfg = SharedConfig.i();
		// Spacing taken from skinRadius, so the waves are spaced by the separately smoothed skin
		// radius.
		final float segmentStep = skinRadius * cfg.visualSegmentRadiusToStepRate;
		// Sprites come out 2 * slugScale world units wide, since the scale argument is slugScale *
		// 2 over the drawable's minimum width.
		final float slugScale = snakeRadius * cfg.slugScale;
		float prevX;
		// Reference point one step past the tail, computed as 2 * last - second last. Last (10,0)
		// and second last (14,0) give (6,0), so the tail sprite faces along the body. With fewer
		// than two points it is the origin.
		if (drawPointsCount < 2) {
			prevX = 0;
		} else {
			prevX = drawPoints.get(drawPointsCount - 1).x * 2 - drawPoints.get(drawPointsCount - 2).x;
		}
		float prevY;
		if (drawPointsCount < 2) {
			prevY = 0;
		} else {
			prevY = drawPoints.get(drawPointsCount - 1).y * 2 - drawPoints.get(drawPointsCount - 2).y;
		}
		final float tailRefX = prevX, tailRefY = prevY;
		// The phases advance by real frame time, so the waves move at a fixed rate per second.
		float delta = Gdx.graphics.getDeltaTime();
		turbon += delta * 50.1;
		scalen += delta * 14;
		// The turbo slug is the sprite for the glow and shadow passes, and it also sets the
		// toxicity sprite's size.
		final Drawable phantomSlugDrawable = SceneAssets.SLUGS.get(Slug.TURBO.name()).getDrawable();

		if (snake.isTurbo()) {
			int src = batch.getBlendSrcFunc();
			int dst = batch.getBlendDstFunc();
			// Additive blending (source alpha, one) brightens whatever lies under the glow. The
			// previous blend functions are saved and restored after the pass.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			for (int i = drawPointsCount - 1; i >= 0; i--) {
				DrawPoint drawPoint = drawPoints.get(i);
				// A non-head point faces from the previous, tail-side point toward itself, so each
				// sprite points headward. The head uses the smoothed head angle.
				float currentRotation = drawPoint.no == 0 ? headDirectionSmoothed
					: MathUtils.atan2(drawPoint.y - prevY, drawPoint.x - prevX);
				Color turboRgb = new Color(Style.SNAKE_TURBO_COLOR);
				// Glow alpha runs from 0 to 0.63 along a sine wave over the distance from the
				// head, shifted by turbon.
				turboRgb.a = (0.63f) * segmentTint(0.3f * ((drawPoint.distanceFromHead / segmentStep) + turbon));
				batch.setColor(turboRgb);
				((TransformDrawable) phantomSlugDrawable).draw(batch,
					drawPoint.x - phantomSlugDrawable.getMinWidth() / 2,
					drawPoint.y - phantomSlugDrawable.getMinHeight() / 2,
					phantomSlugDrawable.getMinWidth() / 2,
					phantomSlugDrawable.getMinHeight() / 2,
					phantomSlugDrawable.getMinWidth(),
					phantomSlugDrawable.getMinHeight(),
					slugScale * 2f / phantomSlugDrawable.getMinWidth(),
					slugScale * 2f / phantomSlugDrawable.getMinHeight(),
					currentRotation * MathUtils.radiansToDegrees);
				prevX = drawPoint.x;
				prevY = drawPoint.y;
			}
			batch.setBlendFunction(src, dst);
		}

		prevX = tailRefX;
		prevY = tailRefY;
		for (int i = drawPointsCount - 1; i >= 0; i--) {
			final DrawPoint drawPoint = drawPoints.get(i);
			final boolean head = drawPoint.no == 0;
			final float rotation = head ? headDirectionSmoothed
				: MathUtils.atan2(drawPoint.y - prevY, drawPoint.x - prevX);
			prevX = drawPoint.x;
			prevY = drawPoint.y;

			// Brightness stays within 0.7..1 and extra scale within 0..0.21, each along a sine
			// wave over distance that moves with scalen. The scale wave's argument is shifted by
			// 100 before the 0.3 factor.
			final float colorCoef = 1 - segmentTint(0.3f * (drawPoint.distanceFromHead / segmentStep - scalen)) * 0.3f;
			float scaleCoef = segmentTint(0.3f * (drawPoint.distanceFromHead / segmentStep - scalen - 100)) * 0.21f;
			if (head) {
				scaleCoef = 0;
			}

			// The slug is chosen by point number, which counts culled points, so the body pattern
			// stays put as parts leave the view.
			final Drawable currentSlugDrawable = getSkinDrawable(skin, drawPoint.no);
			batch.setColor(colorCoef, colorCoef, colorCoef, baseAlpha);
			((TransformDrawable) currentSlugDrawable).draw(batch,
				drawPoint.x - currentSlugDrawable.getMinWidth() / 2,
				drawPoint.y - currentSlugDrawable.getMinHeight() / 2,
				currentSlugDrawable.getMinWidth() / 2,
				currentSlugDrawable.getMinHeight() / 2,
				currentSlugDrawable.getMinWidth(),
				currentSlugDrawable.getMinHeight(),
				slugScale * (2f + scaleCoef) / currentSlugDrawable.getMinWidth(),
				slugScale * (2f + scaleCoef) / currentSlugDrawable.getMinHeight(),
				rotation * MathUtils.radiansToDegrees);

			// The head is the last point drawn, so its eyes and smile land above the whole body.
			if (head && skin.eyes != null) {
				drawEyes(
					batch,
					drawPoint.x, drawPoint.y,
					rotation,
					getEyesDirection(),
					snakeRadius,
					skin.eyes,
					baseAlpha
				);
			}

			if (head && snake.getSmile() != null) {
				drawSmile(batch, drawPoint.x, drawPoint.y, snake.getSmile(), snake.getTime(),
					snake.getSmileStartTime(), smileAnimationTotalDuration, snakeRadius);
			}
		}

		// Pulse alpha is sin(16 * time) clamped to [0, 1], so the red overlay shows for half of
		// each cycle of about 0.39 s and is off for the rest.
		if (playDeadShadowEffect && snake.isDeadShadow()) {
			int src = batch.getBlendSrcFunc();
			int dst = batch.getBlendDstFunc();
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			prevX = tailRefX;
			prevY = tailRefY;
			for (int i = drawPointsCount - 1; i >= 0; i--) {
				DrawPoint drawPoint = drawPoints.get(i);
				float currentRotation = drawPoint.no == 0 ? headDirectionSmoothed
					: MathUtils.atan2(drawPoint.y - prevY, drawPoint.x - prevX);
				batch.setColor(0.7f, 0.12f, 0.06f,
					MathUtils.clamp(MathUtils.sin(time * 16), 0, 1));
				((TransformDrawable) phantomSlugDrawable).draw(batch,
					drawPoint.x - phantomSlugDrawable.getMinWidth() / 2,
					drawPoint.y - phantomSlugDrawable.getMinHeight() / 2,
					phantomSlugDrawable.getMinWidth() / 2,
					phantomSlugDrawable.getMinHeight() / 2,
					phantomSlugDrawable.getMinWidth(),
					phantomSlugDrawable.getMinHeight(),
					slugScale * 2f / phantomSlugDrawable.getMinWidth(),
					slugScale * 2f / phantomSlugDrawable.getMinHeight(),
					currentRotation * MathUtils.radiansToDegrees);
				prevX = drawPoint.x;
				prevY = drawPoint.y;
			}
			batch.setBlendFunction(src, dst);
		}

		// Runs only with a toxicity texture and a negative toxic booster value. The pass switches
		// to Shaders.toxicityProgram with the elapsed time as its time uniform, then
		// setShader(null) restores the batch's default shader. Alpha follows the wave only when
		// tintToxicity is set.
		if (toxicityDrawable != null && snake.activeBoostValue(FoodSkin.BOOSTER_TOXIC, 1) < 0) {
			int src = batch.getBlendSrcFunc();
			int dst = batch.getBlendDstFunc();
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

			batch.setShader(Shaders.toxicityProgram);
			Shaders.toxicityProgram.setUniformf("time", time);
			prevX = tailRefX;
			prevY = tailRefY;
			for (int i = drawPointsCount - 1; i >= 0; i--) {
				DrawPoint drawPoint = drawPoints.get(i);
				float currentRotation = drawPoint.no == 0 ? headDirectionSmoothed
					: MathUtils.atan2(drawPoint.y - prevY, drawPoint.x - prevX);
				batch.setColor(0.306f, 1.000f, 0f,
					tintToxicity ? segmentTint(0.3f * (drawPoint.distanceFromHead / segmentStep - scalen)) : 1f);
				// Position and size come from the turbo slug, scaled to 1.8 * slugScale. Each
				// point's rotation is turned an extra 33 degrees per point number.
				toxicityDrawable.draw(batch,
					drawPoint.x - phantomSlugDrawable.getMinWidth() / 2,
					drawPoint.y - phantomSlugDrawable.getMinHeight() / 2,
					phantomSlugDrawable.getMinWidth() / 2,
					phantomSlugDrawable.getMinHeight() / 2,
					phantomSlugDrawable.getMinWidth(),
					phantomSlugDrawable.getMinHeight(),
					slugScale * 1.8f / phantomSlugDrawable.getMinWidth(),
					slugScale * 1.8f / phantomSlugDrawable.getMinHeight(),
					currentRotation * MathUtils.radiansToDegrees + drawPoint.no * 33);
				prevX = drawPoint.x;
				prevY = drawPoint.y;
			}
			batch.setShader(null);
			batch.setBlendFunction(src, dst);
		}
	}

	/**
	 * With debug on, marks the actor position in green, each model segment with a radius circle
	 * and a centre dot in red, the spline through the views' display positions, and the food spawn
	 * point in yellow. It then restores the renderer color.
	 */
	@Override
	public void drawDebug(ShapeRenderer shapes) {
		super.drawDebug(shapes);
		if (getDebug()) {
			Color prevColor = new Color(shapes.getColor());
			shapes.setColor(Color.GREEN);
			shapes.circle(getX(), getY(), 4);
			shapes.setColor(Color.RED);
			for (SnakeSegment segment : snake.getSegments()) {
				shapes.circle(segment.pos.x, segment.pos.y, snake.getRadius());
				shapes.circle(segment.pos.x, segment.pos.y, 1);
			}

			for (int i = 0; i < segments.size() - 1; i++) {
				XY prev = segments.get(i).position;
				XY next = segments.get(i + 1).position;

				final float beforePrevX, beforePrevY;
				if (i > 0) {
					beforePrevX = segments.get(i - 1).position.x;
					beforePrevY = segments.get(i - 1).position.y;
				} else {
					// A missing neighbour at either end is mirrored through the endpoint (2 * prev
					// - next), so the spline continues straight.
					beforePrevX = prev.x * 2 - next.x;
					beforePrevY = prev.y * 2 - next.y;
				}
				final float afterNextX, afterNextY;
				if (i + 2 < segments.size()) {
					afterNextX = segments.get(i + 2).position.x;
					afterNextY = segments.get(i + 2).position.y;
				} else {
					afterNextX = next.x * 2 - prev.x;
					afterNextY = next.y * 2 - prev.y;
				}
				// This local only sets the line count: ceil(20) gives 21 lines of step 0.05, the
				// first running from parameter -0.05 to 0 and the last ending at 1.
				final float snakeRadius = 20;
				final float step = .05f;
				int count = (int) Math.ceil(snakeRadius);
				for (int j = 0; j <= count; j++) {
					float t = j * step;
					shapes.line(
						M.catmullRomSpline(beforePrevX, prev.x, next.x, afterNextX, t - step),
						M.catmullRomSpline(beforePrevY, prev.y, next.y, afterNextY, t - step),
						M.catmullRomSpline(beforePrevX, prev.x, next.x, afterNextX, t),
						M.catmullRomSpline(beforePrevY, prev.y, next.y, afterNextY, t)
					);
				}
			}
			shapes.setColor(Color.YELLOW);

			// getFoodSpawnPos writes into the shared _xy scratch, which act() refills before
			// reading.
			XY foodSpawnPos = snake.getFoodSpawnPos(_xy);
			shapes.circle(foodSpawnPos.x, foodSpawnPos.y, 4);
			shapes.setColor(prevColor);
		}
	}

	/**
	 * Last-tick position of view no, extrapolated outside the list. Index -1 is lastTick +
	 * (nextTick - lastTick) / snakeShiftCoefficient for the head, and lower indices repeat that
	 * step: with head lastTick (0,0) and index -1 at (2,0), -2 gives (4,0). Past the end, the last
	 * gap repeats: last (10,0) and previous (8,0) give (12,0) at size and (14,0) at size + 1.
	 */
	private XY getLastTickSegmentPosition(XY r, int no) {
		if (no == -1) {
			r.set(segments.get(0).positionNextTick).sub(segments.get(0).positionLastTick)
				.multiply(1.0f / SharedConfig.i().snakeShiftCoefficient).add(segments.get(0).positionLastTick);
		} else if (no < -1) {
			r.set(segments.get(0).positionNextTick).sub(segments.get(0).positionLastTick)
				.multiply(1.0f / SharedConfig.i().snakeShiftCoefficient).add(segments.get(0).positionLastTick);
			r.multiply(-no).addTimes(segments.get(0).positionLastTick, (1 + no));
		} else if (no - segments.size() >= 0) {
			int outOfFrameCount = no - segments.size();
			XY last = segments.get(segments.size() - 1).positionLastTick;
			XY prevLast = segments.get(segments.size() - 2).positionLastTick;
			r.set(last).multiply(outOfFrameCount + 2)
				.addTimes(prevLast, -(outOfFrameCount + 1));
		} else {
			r.set(segments.get(no).positionLastTick);
		}

		return r;
	}

	/**
	 * Next-tick counterpart. Negative indices extend the line from the second view through the
	 * head, so first (2,0) and second (0,0) give (4,0) at -1. Index size lies behind the tail at
	 * nextTick + (lastTick - nextTick) / snakeShiftCoefficient, and larger indices repeat that
	 * step.
	 */
	private XY getNextTickSegmentPosition(XY r, int no) {
		if (no < 0) {
			XY firstSegmentNextPos = segments.get(0).positionNextTick;
			XY secondSegmentNextPos = segments.get(1).positionNextTick;
			r.set(firstSegmentNextPos).multiply(1 - no).addTimes(secondSegmentNextPos, no);
		} else if (no < segments.size()) {
			r.set(segments.get(no).positionNextTick);
		} else {
			SegmentView last = segments.get(segments.size() - 1);
			if (no == segments.size()) {
				r.set(last.positionLastTick).sub(last.positionNextTick)
					.multiply(1.0f / SharedConfig.i().snakeShiftCoefficient).add(last.positionNextTick);
			} else {
				r.set(last.positionLastTick).sub(last.positionNextTick)
					.multiply(1.0f / SharedConfig.i().snakeShiftCoefficient).add(last.positionNextTick);
				XY last2 = last.positionNextTick;
				r.multiply(no - segments.size() + 1).addTimes(last2, -(no - segments.size()));
			}
		}
		return r;
	}

	/**
	 * Point 0 takes the head slug, and other points cycle through bodySlugs by number: with three
	 * slugs, numbers 1 to 4 use entries 1, 2, 0, 1. An empty bodySlugs list makes the modulo throw
	 * ArithmeticException.
	 */
	private static Drawable getSkinDrawable(SnakeSkin skin, int no) {
		String slug = no == 0 ? skin.headSlug : skin.bodySlugs.get(no % skin.bodySlugs.size());
		return SceneAssets.SLUGS.get(slug).getDrawable();
	}

	/**
	 * One sampled point: position, distance from the head along the body, and a number that counts
	 * culled points too.
	 */
	public static class DrawPoint {
		public float x, y, distanceFromHead;
		public int no;

		private DrawPoint() {

		}

		public void set(float x, float y, float distanceFromHead, int no) {
			this.x = x;
			this.y = y;
			this.distanceFromHead = distanceFromHead;
			this.no = no;
		}
	}

	/**
	 * Grows the pool until idx exists, so act() allocates only when a frame needs more points than
	 * any earlier one.
	 */
	public DrawPoint getDrawPoint(int idx) {
		while (drawPoints.size() < idx + 1) {
			drawPoints.add(new DrawPoint());
		}
		return drawPoints.get(idx);
	}

	/**
	 * The spline parameter is progress minus tailPercentDone. When it is positive, the window
	 * currentA..next3A is evaluated at that value; otherwise prevA..next2A is evaluated at the
	 * value plus one. The A and B results are then lerped by tailPercentDone. Example: progress
	 * 0.7 with tail 0.3 gives 0.4 on the later window, and progress 0.2 gives 0.9 on the earlier
	 * one.
	 */
	public static void interpolateMidPoint(
		XY r,
		XY prevA, XY currentA, XY nextA, XY next2A, XY next3A,
		XY prevB, XY currentB, XY nextB, XY next2B, XY next3B,
		float progress, float tailPercentDone) {
		final float shifted = progress - tailPercentDone;
		final float v1x, v1y, v2x, v2y;
		if (shifted > 0) {
			v1x = M.catmullRomSpline(currentA.x, nextA.x, next2A.x, next3A.x, shifted);
			v1y = M.catmullRomSpline(currentA.y, nextA.y, next2A.y, next3A.y, shifted);
			v2x = M.catmullRomSpline(currentB.x, nextB.x, next2B.x, next3B.x, shifted);
			v2y = M.catmullRomSpline(currentB.y, nextB.y, next2B.y, next3B.y, shifted);
		} else {
			final float a = shifted + 1;
			v1x = M.catmullRomSpline(prevA.x, currentA.x, nextA.x, next2A.x, a);
			v1y = M.catmullRomSpline(prevA.y, currentA.y, nextA.y, next2A.y, a);
			v2x = M.catmullRomSpline(prevB.x, currentB.x, nextB.x, next2B.x, a);
			v2y = M.catmullRomSpline(prevB.y, currentB.y, nextB.y, next2B.y, a);
		}

		final float interpolatedX = M.lerp(v1x, v2x, tailPercentDone);
		final float interpolatedY = M.lerp(v1y, v2y, tailPercentDone);
		r.set(interpolatedX, interpolatedY);
	}

	private Texture toxicityTexture;
	private final TextureRegionDrawable toxicityDrawable;
	private final boolean tintToxicity;
	/**
	 * Maps sin to [0, 1]: 0 gives 0.5, π/2 gives 1, and -π/2 gives 0.
	 */
	private static float segmentTint(float time) {
		return MathUtils.clamp(MathUtils.sin(time) * 0.5f + 0.5f, 0, 1);
	}
	private final boolean playDeadShadowEffect;

	/**
	 * Only the move from a stage to none disposes the constructor's texture. The field is then
	 * cleared, so a later removal skips disposal.
	 */
	@Override
	public void setStage(Stage stage) {
		if (stage == null && getStage() != null) {
			if (toxicityTexture != null) {
				toxicityTexture.dispose();
				toxicityTexture = null;
			}
		}
		super.setStage(stage);
	}

	public Snake getSnake() {
		return snake;
	}

	public float getEyesDirection() {
		return eyesDirectionSmoothed;
	}

	/**
	 * True when any of the four points is inside the box.
	 */
	public boolean shouldDrawSpline(XY A, XY B, XY C, XY D, float frustumX1, float frustumY1, float frustumX2, float frustumY2) {
		return A.inBox(frustumX1, frustumY1, frustumX2, frustumY2)
			|| B.inBox(frustumX1, frustumY1, frustumX2, frustumY2)
			|| C.inBox(frustumX1, frustumY1, frustumX2, frustumY2)
			|| D.inBox(frustumX1, frustumY1, frustumX2, frustumY2);
	}

	/**
	 * Model length used for the tail threshold in act(); subclasses can override it to move where
	 * the tail ends.
	 */
	public float getSnakeLength() {
		return snake.getLength();
	}

	/**
	 * Trims from the end or appends fresh views until there are count entries; views that stay
	 * keep their positions.
	 */
	public void updateSegmentsCount(int count) {
		while (segments.size() > count) {
			segments.remove(segments.size() - 1);
		}
		while (segments.size() < count) {
			segments.add(new SegmentView());
		}
	}
}
