/*
 * Each act call eases the displayed radii and the head and eye angles toward the snake model. It
 * then walks the segment views spline by spline, blending each segment's last-tick and next-tick
 * positions by the tail progress, and writes evenly spaced draw points into a pooled list. draw
 * only reads the points and the count that the latest act left. It paints them from tail to head
 * in up to three passes: an additive turbo glow, the skin sprites with eyes on the head, and an
 * additive toxic mask under a shader. The segment view list must hold at least two entries,
 * because the head spline and the extrapolation past the tail read segments 0, 1 and the last two.
 */
package net.garlelor.snake.client.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

import java.util.ArrayList;
import java.util.List;

import net.garlelor.snake.client.ClientTime;
import net.garlelor.snake.client.view.assets.SceneAssets;
import net.garlelor.snake.client.view.assets.Shaders;
import net.garlelor.snake.common.util.M;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.config.game.SharedConfigMeta;
import net.garlelor.snake.config.game.model.FoodSkin;
import net.garlelor.snake.config.game.model.HeadEyes;
import net.garlelor.snake.config.game.model.Slug;
import net.garlelor.snake.config.game.model.SnakeSkin;
import net.garlelor.snake.game.model.Snake;
import net.garlelor.snake.game.model.SnakeSegment;
import net.garlelor.snake.game.model.XY;

/**
 * Renders a snake as a chain of slug sprites placed along Catmull-Rom splines through its segments,
 * interpolated between the last and the next tick positions.
 */
public abstract class SnakeViewBase extends Actor {

    /**
     * Read every frame for radius, direction, planned direction, length, tail progress, turbo and
     * booster state.
     */
    public final Snake snake;
    /**
     * Supplies the head slug, the cycled body slugs and the optional eyes; draw dereferences it
     * for every point, so it must be set before the first draw.
     */
    public SnakeSkin skin;

    /**
     * Share of the direction delta added to the target head angle, so the drawn head leans into a
     * turn: direction 1.0 with delta 0.4 gives a target of 1.06.
     */
    private static final float ROTATION_AHEAD_COEF = 0.15f;
    /**
     * Smoothing argument given to M.linearCompensationDelta for both the head and the eye angles.
     */
    private static final float ROTATION_COMPENSATION = 0.1f;

    // smoothed head and eyes directions
    private float headDirectionSmoothed;
    /**
     * Angular rate in radians per second, kept between frames and fed back into the next
     * compensation step; act adds it times delta to the smoothed angle.
     */
    private float headDirectionDelta;
    private float eyesDirectionSmoothed;
    private float eyesDirectionDelta;

    /**
     * Reference for the toxicity shader's time uniform: draw passes the foreground time elapsed
     * since construction, divided by 1000.
     */
    private final double startTime;

    /**
     * Shader program taken from Shaders and bound only during the toxic pass.
     */
    private ShaderProgram toxicityProgram = Shaders.toxicityProgram;
    /**
     * Per-view mask drawable; remove casts it back to TextureRegionDrawable to dispose its
     * texture.
     */
    private final Drawable toxicityDrawable;

    /**
     * The smoothed head and eye angles come from the caller, so the first frames ease from those
     * values toward the snake's own direction.
     */
    public SnakeViewBase(Snake snake, float headDirectionSmoothed, float eyesDirectionSmoothed) {
        this.snake = snake;
        this.headDirectionSmoothed = headDirectionSmoothed;
        this.eyesDirectionSmoothed = eyesDirectionSmoothed;
        startTime = ClientTime.foregroundTime();

        // The true flag asks libGDX to build mipmaps, and an Image made from a Texture wraps it in
        // a TextureRegionDrawable, which remove relies on.
        toxicityDrawable = new Image(new Texture(Gdx.files.internal("wormaxcompatibility/toxicity_mask.png"), true))
                .getDrawable();
    }

    /**
     * The toxicity mask is this view's own texture; it is released when the view leaves the field.
     */
    @Override
    public boolean remove() {
        ((TextureRegionDrawable) toxicityDrawable).getRegion().getTexture().dispose();
        return super.remove();
    }


    /**
     * Draws one eye centred on (x, y): a ball of radius out_range tinted with the eye colour, then
     * a white pupil shifted toward direction, then a white glare over the ball.
     */
    private static void drawEye(
            final Batch batch, final HeadEyes headEyes, final float x, final float y,
            final float out_range,
            final float direction,
            final float baseAlpha)
    {
        // Both the pupil radius and the pupil offset scale with the ball radius, so the pupil
        // keeps its place inside the ball at any size.
        final float in_range = out_range * headEyes.pupilRadius;
        final float eye2pupilX = out_range * headEyes.pupilDistance * MathUtils.cos(direction);
        final float eye2pupilY = out_range * headEyes.pupilDistance * MathUtils.sin(direction);
        final float pupilX = x + eye2pupilX;
        final float pupilY = y + eye2pupilY;

        final int color = headEyes.color;
        // Splits the 0xRRGGBB colour into 0..255 channels; for example 0x3366FF gives r 51, g 102,
        // b 255. Any bits above the low 24 are dropped.
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0x00ff00) >> 8;
        int b = color & 0x0000ff;
        // Alpha is 255 times baseAlpha, truncated to an int, so baseAlpha 0.5 gives 127.
        float a = 255.0f;
        batch.setPackedColor(Color.toFloatBits(r, g, b, (int) (a * baseAlpha)));
        // The order matters: the pupil and glare are drawn after the ball so they stay on top.
        SceneAssets.EYE_BALL.getSpriteDrawable().draw(batch, x - out_range, y - out_range, out_range * 2, out_range * 2);
        batch.setColor(1f, 1f, 1f, baseAlpha);
        SceneAssets.EYE_PUPIL.getSpriteDrawable().draw(batch, pupilX - in_range, pupilY - in_range, in_range * 2, in_range * 2);
        SceneAssets.EYE_GLARE.getSpriteDrawable().draw(batch, x - out_range, y - out_range, out_range * 2, out_range * 2);
    }

    /**
     * Places two eyes on the head. Both are pushed forward along direction by ballDisplacementX
     * times range, then out to either side by ballDisplacementY times range. Both pupils look
     * toward eyesDirection, not direction. Example: centre (0,0), direction 0, range 10,
     * displacements 0.5 and 0.4 put the eyes at (5,4) and (5,-4).
     */
    public static void drawEyes(final Batch batch, final float x, final float y,
                                final float direction, final float eyesDirection,
                                final float range,
                                final HeadEyes headEyes,
                                final float baseAlpha)
    {
        final float out_range = range * headEyes.ballRadius;
        final float eyeDisplacementX = range * headEyes.ballDisplacementX;
        final float eyeDisplacementY = range * headEyes.ballDisplacementY;

        final float cos = MathUtils.cos(direction);
        final float sin = MathUtils.sin(direction);

        // Forward anchor point between the two eyes.
        final float la_x = x + eyeDisplacementX * cos;
        final float la_y = y + eyeDisplacementX * sin;

        // (-sin, cos) is the left-hand normal of the head direction, and the second offset is its
        // mirror on the right.
        final float dx1 = -eyeDisplacementY * sin;
        final float dy1 = eyeDisplacementY * cos;

        final float dx2 = eyeDisplacementY * sin;
        final float dy2 = -eyeDisplacementY * cos;

        drawEye(batch, headEyes, la_x + dx1, la_y + dy1, out_range, eyesDirection, baseAlpha);
        drawEye(batch, headEyes, la_x + dx2, la_y + dy2, out_range, eyesDirection, baseAlpha);
    }

    // per-segment view positions
    public List<SegmentView> segments = new ArrayList<>();

    /**
     * Returns segment index's last-tick position. Indices beyond either end are extrapolated
     * linearly so spline control points exist past the head and the tail. Index -1 steps from the
     * head's last-tick position toward its next-tick position by 1/snakeShiftCoefficient of that
     * gap.
     */
    private XY getLastTickSegmentPosition(final XY out, int index) {
        if (index == -1) {
            return out
                    .set(segments.get(0).positionNextTick)
                    .sub(segments.get(0).positionLastTick)
                    .multiply(1.f / SharedConfig.i().snakeShiftCoefficient)
                    .add(segments.get(0).positionLastTick);
        }

        // Further ahead, the line from the head's last-tick position through the -1 point is
        // continued: index -2 gives 2P - L, and index -3 gives 3P - 2L.
        if (index < -1) {
            out.set(segments.get(0).positionNextTick)
                    .sub(segments.get(0).positionLastTick)
                    .multiply(1.f / SharedConfig.i().snakeShiftCoefficient)
                    .add(segments.get(0).positionLastTick);
            XY lastTickPos = segments.get(0).positionLastTick;
            return out.multiply(-index).addTimes(lastTickPos, index + 1);
        }

        // Zero or more here means index lies at or past the tail.
        int extraIndex = index - segments.size();
        if (extraIndex < 0) {
            return out.set(segments.get(index).positionLastTick);
        }

        // Past the tail, the last step is repeated: extraIndex 0 gives 2*last - prevToLast, and
        // extraIndex 1 gives 3*last - 2*prevToLast. This needs at least two segments.
        XY last = segments.get(segments.size() - 1).positionLastTick;
        XY prevToLast = segments.get(segments.size() - 2).positionLastTick;
        return out.set(last).multiply(extraIndex + 2).addTimes(prevToLast, -(extraIndex + 1));
    }

    /**
     * Next-tick counterpart of getLastTickSegmentPosition. Before the head, it extends the line
     * through segments 1 and 0: index -1 gives 2*first - second, and index -2 gives 3*first -
     * 2*second.
     */
    private XY getNextTickSegmentPosition(final XY out, int index) {
        if (index < 0) {
            XY firstTickPos = segments.get(0).positionNextTick;
            XY secondTickPos = segments.get(1).positionNextTick;

            return out
                    .set(firstTickPos)
                    .multiply(1 - index)
                    .addTimes(secondTickPos, index);
        }

        if (index < segments.size()) {
            return out.set(segments.get(index).positionNextTick);
        }

        SegmentView tail = segments.get(segments.size() - 1);

        // The first point past the tail steps from the tail's next-tick position back toward its
        // last-tick position by 1/snakeShiftCoefficient of that gap.
        if (index == segments.size()) {
            return out
                    .set(tail.positionLastTick)
                    .sub(tail.positionNextTick)
                    .multiply(1.f / SharedConfig.i().snakeShiftCoefficient)
                    .add(tail.positionNextTick);
        }

        // Further out, that step is repeated linearly: index size+1 gives 2Q - tailNext, where Q
        // is the point computed for index size.
        out.set(tail.positionLastTick)
                .sub(tail.positionNextTick)
                .multiply(1.f / SharedConfig.i().snakeShiftCoefficient)
                .add(tail.positionNextTick);

        XY tailNextTickPos = tail.positionNextTick;
        return out
                .multiply(index - segments.size() + 1)
                .addTimes(tailNextTickPos, -(index - segments.size()));
    }

    // displayed radii, smoothed towards the snake radius
    private float snakeRadius = -1, skinRadius = -1;
    /**
     * Rates in units per second, kept between frames for M.linearCompensationDelta; -1 radii mark
     * "not yet initialised" for act.
     */
    private float snakeRadiusDeltaPerSecond = 0, skinRadiusDeltaPerSecond = 0;

    /**
     * Per-segment view state. This class reads these vectors but never assigns them: position is
     * the current displayed point used by the head spline and debug drawing, and the two tick
     * positions are what the splines blend between.
     */
    public static class SegmentView {
        public final XY position = new XY();
        public final XY offset = new XY();
        public final XY offsetDelta = new XY();
        public final XY positionLastTick = new XY();
        public final XY positionNextTick = new XY();
    }

    /**
     * Alpha applied to skin sprites and eyes only; the turbo and toxic passes use their own alpha.
     */
    public float baseAlpha = 1.0f;

    /**
     * Index 0 is the head slug, and any other index cycles through the body slugs. With three body
     * slugs, point 7 uses body[1]. Because skipped points keep their numbers, the pattern stays in
     * place while off-screen parts are not drawn.
     */
    private static Drawable getSkinDrawable(SnakeSkin skin, int no) {
        Slug s = no == 0 ? skin.head : skin.body.get(no % skin.body.size());
        return SceneAssets.SLUGS.get(s).getDrawable();
    }

    /**
     * Finds a body point at spline parameter offsetF, moving smoothly between the last-tick
     * control points (A) and the next-tick ones (B) as progress goes from 0 to 1. Callers pass the
     * B points one segment index further along than the A points, so the same body point is
     * sampled in both ticks.
     */
    public static void interpolateMidPoint(final XY out,
                                           final XY prevOffsetA,
                                           final XY offsetA,
                                           final XY offsetA1,
                                           final XY offsetA2,
                                           final XY offsetA3,
                                           final XY prevOffsetB,
                                           final XY offsetB,
                                           final XY offsetB1,
                                           final XY offsetB2,
                                           final XY offsetB3,
                                           final float offsetF,
                                           final float progress) {
        float xA, yA;
        float xB, yB;
        // The sample runs backward by progress. While offsetF is ahead of progress, it stays on
        // the spline through the second and third points of each set. Otherwise it falls back one
        // spline and uses t + 1. For example, offsetF 0.3 and progress 0.5 give t = 0.8 between
        // offsetA and offsetA1.
        if (offsetF > progress) {
            xA = M.catmullRomSpline(offsetA.x, offsetA1.x, offsetA2.x, offsetA3.x, offsetF - progress);
            yA = M.catmullRomSpline(offsetA.y, offsetA1.y, offsetA2.y, offsetA3.y, offsetF - progress);
            xB = M.catmullRomSpline(offsetB.x, offsetB1.x, offsetB2.x, offsetB3.x, offsetF - progress);
            yB = M.catmullRomSpline(offsetB.y, offsetB1.y, offsetB2.y, offsetB3.y, offsetF - progress);
        } else {
            xA = M.catmullRomSpline(prevOffsetA.x, offsetA.x, offsetA1.x, offsetA2.x, offsetF - progress + 1);
            yA = M.catmullRomSpline(prevOffsetA.y, offsetA.y, offsetA1.y, offsetA2.y, offsetF - progress + 1);
            xB = M.catmullRomSpline(prevOffsetB.x, offsetB.x, offsetB1.x, offsetB2.x, offsetF - progress + 1);
            yB = M.catmullRomSpline(prevOffsetB.y, offsetB.y, offsetB1.y, offsetB2.y, offsetF - progress + 1);
        }
        // The two tick samples are blended linearly by progress.
        out.set(M.lerp(xA, xB, progress), M.lerp(yA, yB, progress));
    }

    /**
     * One sprite placement: its world position, its distance along the body and its number, which
     * picks the skin slug and the mask rotation.
     */
    public static class DrawPoint {
        public float x;
        public float y;
        public float distanceFromHead;
        /**
         * Counts every step point from the head, including points stepped over on off-screen
         * splines; 0 marks the head.
         */
        public int no;

        /**
         * Only getDrawPoint creates instances, so the pool owns them all.
         */
        private DrawPoint() {}

        public void set(float x, float y, float distanceFromHead, int no) {
            this.x = x;
            this.y = y;
            this.distanceFromHead = distanceFromHead;
            this.no = no;
        }
    }

    /**
     * Maps an angle to 0.5 + 0.5*sin(theta), which lies in [0, 1]: theta pi/2 gives 1, and -pi/2
     * gives 0.
     */
    private static float segmentTint(float theta) {
        float s = MathUtils.sin(theta);
        return MathUtils.clamp(0.5f + s * 0.5f, 0, 1);
    }

    /**
     * Pool that grows as needed and is never shrunk; only the first drawPointsCount entries belong
     * to the current frame.
     */
    private final ArrayList<DrawPoint> drawPoints = new ArrayList<>();
    private int drawPointsCount = 0;

    /**
     * Scratch vectors reused by act and drawDebug so no per-frame objects are allocated; _xy is
     * overwritten by every interpolation.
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
     * Trims from the tail end or appends fresh SegmentView objects until exactly i views remain.
     */
    public void updateSegmentsCount(int i) {
        while (segments.size() > i) {
            segments.remove(segments.size() - 1);
        }
        while (segments.size() < i) {
            segments.add(new SegmentView());
        }
    }

    /**
     * Phase accumulators advanced by draw's frame time: 50.1 per second for the turbo wave and 14
     * per second for the skin wave.
     */
    private float turbon = 0.0f;
    private float scalen = 0.0f;

    @Override
    public void act(float delta) {
        // Runs the base Actor actions first, then rebuilds the draw points for this frame.
        super.act(delta);

        // radius change animation

        if (snakeRadius < 0) {
            // On the first act, both displayed radii jump straight to the model radius instead of
            // growing from -1.
            snakeRadius = snake.getRadius();
            skinRadius = snake.getRadius();
        }

        if (snakeRadius != snake.getRadius()) {
            // The radius that shapes the body and the radius that paces the skin pattern ease
            // separately, using different smoothing settings.
            snakeRadiusDeltaPerSecond = M.linearCompensationDelta(snakeRadius, snake.getRadius(),
                        snakeRadiusDeltaPerSecond, SharedConfig.i().clientRadiusChangeSmoothing, delta);
            snakeRadius += snakeRadiusDeltaPerSecond * delta;
        }

        if (skinRadius != snake.getRadius()) {
            skinRadiusDeltaPerSecond =  M.linearCompensationDelta(skinRadius, snake.getRadius(),
                        skinRadiusDeltaPerSecond, SharedConfig.i().clientSkinSmoothing, delta);
            skinRadius += skinRadiusDeltaPerSecond * delta;
        }

        // The target angle is the smoothed angle plus the wrapped difference, so the turn always
        // takes the short way. Smoothed 3.0 with target -3.0 gives a difference of -6.0 + 2*pi =
        // 0.28, so the head aims at 3.28 rather than swinging through zero.
        headDirectionDelta = M.linearCompensationDelta(
                headDirectionSmoothed,
                headDirectionSmoothed + M.normMinusPlusPI((snake.getDirection() + snake.getDirectionDelta() * ROTATION_AHEAD_COEF) - headDirectionSmoothed),
                headDirectionDelta,
                ROTATION_COMPENSATION,
                delta
        );

        headDirectionSmoothed += headDirectionDelta * delta;

        // The eyes ease toward the planned direction, not the current one, so they look where the
        // snake is about to turn.
        eyesDirectionDelta = M.linearCompensationDelta(
                eyesDirectionSmoothed,
                eyesDirectionSmoothed + M.normMinusPlusPI(snake.getPlannedDirection() - eyesDirectionSmoothed),
                eyesDirectionDelta,
                ROTATION_COMPENSATION,
                delta
        );


        eyesDirectionSmoothed += eyesDirectionDelta * delta;

        // --------------------------------------------------------------------------------------
        final SharedConfigMeta config = SharedConfig.i();

        float xLeft, xRight, yTop, yBottom;
        {
            // visible world area, widened by the snake radius
            Camera cam = getStage().getCamera();
            // Unprojects the two opposite screen corners. Screen y points down, so min and max are
            // taken per axis instead of assuming which corner is which.
            Vector3 unproj0 = cam.unproject(new Vector3(0, 0, 0));
            Vector3 unprojSize = cam.unproject(new Vector3(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0));

            // Widened by the snake radius so sprites whose centres lie just off screen still get
            // points.
            xLeft = Math.min(unproj0.x, unprojSize.x) - snakeRadius;
            xRight = Math.max(unproj0.x, unprojSize.x) + snakeRadius;
            yTop = Math.max(unproj0.y, unprojSize.y) + snakeRadius;
            yBottom = Math.min(unproj0.y, unprojSize.y) - snakeRadius;
        }

        // Spacing between consecutive draw points along the body, proportional to the displayed
        // radius.
        final float segStep = snakeRadius * config.visualSegmentRadiusToStepRate;
        {
            // distance along the drawn body
            float distanceFromHead = 0;
            // position within the current spline
            float splineOffset = 0;
            // points stepped over on invisible splines, kept in the point numbering
            int skipCount = 0;
            drawPointsCount = 0;

            // Fraction of the last spline that the snake length still covers: length 9.4 with 10
            // segments gives 0.4, so points beyond f = 0.4 on that spline are dropped and the tail
            // point sits there.
            final float skipTailSplinesUntil = getSnakeLength() - segments.size() + 1;

            // These indices match the near-range loop's set for i = 1; the tail step falls back on
            // them when that loop does not run.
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

            interpolateMidPoint(
                    _xy,
                    _prevA,
                    _currentA,
                    _nextA,
                    _next2A,
                    _next3A,
                    _prevB,
                    _currentB,
                    _nextB,
                    _next2B,
                    _next3B,
                    0,
                    snake.getCalcTailPercentDone()
            );
            // Copied to locals because the next interpolation overwrites _xy.
            float verySmallDistance_f0x = _xy.x, verySmallDistance_f0y = _xy.y;

            interpolateMidPoint(
                    _xy,
                    _prevA,
                    _currentA,
                    _nextA,
                    _next2A,
                    _next3A,
                    _prevB,
                    _currentB,
                    _nextB,
                    _next2B,
                    _next3B,
                    1,
                    snake.getCalcTailPercentDone()
            );
            float verySmallDistance_f1x = _xy.x;
            float verySmallDistance_f1y = _xy.y;

            // first the points between the head and the next segment, using a virtual point ahead of the head.
            float closestDistance1 = segments.get(0).position.distance(segments.get(1).position);
            {
                // The head spline runs from the head to the first blended point. Points are laid
                // every segStep until the displayed gap to segment 1 is used up, and the first
                // point, at offset 0, lands exactly on the head.
                while (splineOffset < closestDistance1) {
                    float f = splineOffset / closestDistance1;

                    XY headPos = segments.get(0).position;
                    // Virtual control point one gap ahead along the smoothed head angle; it bends
                    // the curve so the neck leaves the head along its facing.
                    XY unrealSegment0 = _xy.set(headPos).moveInDirection(headDirectionSmoothed, closestDistance1);

                    float x = M.catmullRomSpline(unrealSegment0.x, headPos.x, verySmallDistance_f0x, verySmallDistance_f1x, f);
                    float y = M.catmullRomSpline(unrealSegment0.y, headPos.y, verySmallDistance_f0y, verySmallDistance_f1y, f);

                    // No points are skipped yet, so the point number equals the count and the head
                    // gets number 0.
                    getDrawPoint(drawPointsCount).set(x, y, distanceFromHead, drawPointsCount + 0);
                    distanceFromHead += segStep;
                    splineOffset += segStep;
                    drawPointsCount++;
                }
            }
            // Carries the overshoot into the next spline so spacing stays even across joints. With
            // a gap of 10 and a step of 4, the points sit at 0, 4 and 8, and the next spline
            // starts at offset 2.
            splineOffset -= closestDistance1;

            // draw near-range splines
            {
                // Each pass covers the stretch between views i and i+1. The last pass, at i =
                // size-2, holds the tail and may be cut short by skipTailSplinesUntil.
                for (int i = 1; i < segments.size() - 1; i++) {
                    // Last-tick control points span indices i-2..i+2, and next-tick ones span
                    // i-1..i+3, matching interpolateMidPoint's one-index shift.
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

                    // Spline length is taken as the straight gap between i and i+1, blended
                    // between the two ticks by tail progress.
                    float closestDistance = M.lerp(segments.get(i).positionLastTick.distance(segments.get(i + 1).positionLastTick), segments.get(i).positionNextTick.distance(segments.get(i + 1).positionNextTick), snake.getCalcTailPercentDone());

                    // Tests the four tick endpoints of this stretch against the widened view box.
                    if (shouldDrawSpline(segments.get(i).positionLastTick, segments.get(i + 1).positionLastTick, segments.get(i).positionNextTick, segments.get(i + 1).positionNextTick,
                            xLeft, yBottom, xRight, yTop)
                    ) {
                        // Entered only while splineOffset is below closestDistance, so f stays in
                        // [0, 1) and a zero gap produces no division.
                        while (splineOffset < closestDistance) {
                            float f = splineOffset / closestDistance;

                            // points of the last spline beyond the snake length are skipped
                            if (i != segments.size() - 2 || !(f >= skipTailSplinesUntil)) {
                                interpolateMidPoint(
                                        _xy,
                                        _prevA,
                                        _currentA,
                                        _nextA,
                                        _next2A,
                                        _next3A,
                                        _prevB,
                                        _currentB,
                                        _nextB,
                                        _next2B,
                                        _next3B,
                                        f,
                                        snake.getCalcTailPercentDone()
                                );

                                float x = _xy.x, y = _xy.y;

                                // Adding skipCount keeps each point's number the same whether or
                                // not earlier stretches were off screen.
                                getDrawPoint(drawPointsCount).set(x, y, distanceFromHead, drawPointsCount + skipCount);
                                distanceFromHead += segStep;
                                drawPointsCount++;
                            }
                            // The offset advances even for dropped tail points, so the carry after
                            // the loop stays correct.
                            splineOffset += segStep;
                        }
                    } else {
                        // invisible spline: only advance the distances.
                        while (splineOffset < closestDistance) {
                            // Distance and numbering advance exactly as if points had been laid,
                            // so the skin pattern and the tint waves do not jump when parts scroll
                            // off screen.
                            distanceFromHead += segStep;
                            skipCount++;
                            splineOffset += segStep;
                        }
                    }
                    splineOffset -= closestDistance;
                }
            }

            // draw the tail
            if (segments.size() > 1) {
                // The control vectors still hold the set from the last loop pass, or the initial
                // set if the loop did not run, so the tail point lies on the final spline at
                // skipTailSplinesUntil.
                if (shouldDrawSpline(segments.get(segments.size() - 2).positionLastTick, segments.get(segments.size() - 1).positionLastTick,
                        segments.get(segments.size() - 2).positionNextTick, segments.get(segments.size() - 1).positionNextTick,
                        xLeft, yBottom, xRight, yTop)) {
                    interpolateMidPoint(
                            _xy,
                            _prevA,
                            _currentA,
                            _nextA,
                            _next2A,
                            _next3A,
                            _prevB,
                            _currentB,
                            _nextB,
                            _next2B,
                            _next3B,
                            skipTailSplinesUntil,
                            snake.getCalcTailPercentDone()
                    );

                    float tailX = _xy.x, tailY = _xy.y;

                    {
                        DrawPoint p = getDrawPoint(drawPointsCount);
                        // Subtracting the carried overshoot gives the distance at the end of the
                        // last stretch, not one step past it.
                        p.set(tailX, tailY, distanceFromHead - splineOffset, drawPointsCount + skipCount);
                        drawPointsCount++;
                    }
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        SharedConfigMeta config = SharedConfig.i();
        // The pattern period uses the skin radius, while sprite size uses snakeRadius, so the two
        // can ease at different speeds.
        float halfVisualStep = skinRadius * config.visualSegmentRadiusToStepRate;

        // Sprites are scaled to twice this value in world units: with a 64-pixel drawable and
        // slugScale 12, the scale is 24/64 = 0.375.
        final float slugScale = snakeRadius * config.slugScale;

        // Reference point one step past the last point, found as 2*last - prev, so the tail sprite
        // also gets a rotation. With fewer than two points it is the origin.
        float lastX = drawPointsCount < 2 ? 0 : (drawPoints.get(drawPointsCount - 1).x * 2) - drawPoints.get(drawPointsCount - 2).x;
        float lastY = drawPointsCount < 2 ? 0 : (drawPoints.get(drawPointsCount - 1).y * 2) - drawPoints.get(drawPointsCount - 2).y;
        final float tailRefX = lastX, tailRefY = lastY;
        float dt = Gdx.graphics.getDeltaTime();
        // Uses the graphics frame time, not act's delta, so the waves advance once per rendered
        // frame.
        turbon += dt * 50.1;
        scalen += dt * 14.0f;

        Slug slug = Slug.TURBO;
        Drawable d = SceneAssets.SLUGS.get(slug).getDrawable();

        if (snake.isTurbo()) {
            // booster
            int k=batch.getBlendSrcFunc();
            int l=batch.getBlendDstFunc();
            // Additive blending for the glow. The previous functions are saved and restored
            // afterwards so later batch draws are unaffected.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            {
                // Runs from tail to head, so each sprite faces away from the point drawn before
                // it.
                for (int i = drawPointsCount - 1; i >= 0; i--) {
                    DrawPoint drawPoint = drawPoints.get(i);


                    float dx = drawPoint.x;
                    float dy = drawPoint.y;

                    boolean isHead = drawPoint.no == 0;
                    // The head uses the smoothed angle; every other point points from the
                    // previously drawn, more tail-ward point to itself.
                    float rotation = isHead ? headDirectionSmoothed : MathUtils.atan2(dy - lastY, dx - lastX);
                    {
                        // Adding the growing turbon phase moves the alpha wave toward the head
                        // over time; the alpha stays between 0 and 0.63.
                        float scalenFactor = drawPoint.distanceFromHead / halfVisualStep + turbon;
                        float scalenScale = segmentTint(scalenFactor * 0.3f);
                        float scalenValue = 0.63f * scalenScale;
                        batch.setColor(1, 1, 1, scalenValue);
                        TransformDrawable td = (TransformDrawable) d;
                        td.draw(
                                batch,
                                dx - d.getMinWidth() / 2, dy - d.getMinHeight() / 2,
                                d.getMinWidth() / 2, d.getMinHeight() / 2,
                                d.getMinWidth(), d.getMinHeight(),
                                slugScale * 2 / d.getMinWidth(), slugScale * 2 / d.getMinHeight(),
                                rotation * MathUtils.radiansToDegrees
                        );
                    }
                    lastX = dx;
                    lastY = dy;
                }
            }
            // Restores the caller's blend functions before the skin pass.
            batch.setBlendFunction(k,l);
        }

        // Each pass restarts from the same tail reference so rotations match across the passes.
        lastX = tailRefX;
        lastY = tailRefY;
        for (int i = drawPointsCount - 1; i >= 0; i--) {
            DrawPoint drawPoint = drawPoints.get(i);

            float dx = drawPoint.x;
            float dy = drawPoint.y;

            boolean isHead = drawPoint.no == 0;
            float rotation = isHead ? headDirectionSmoothed : MathUtils.atan2(dy - lastY, dx - lastX);
            {
                {
                    // Subtracting scalen moves the shading wave toward the tail. Brightness stays
                    // between 0.7 and 1.
                    float scalenFactor = drawPoint.distanceFromHead / halfVisualStep - scalen;
                    float scalenScale = segmentTint(scalenFactor * 0.3f);
                    float scalenValue = 1 - 0.3f * scalenScale;
                    {
                        // A second wave, offset in phase, swells sprites by up to 0.21 of their
                        // base scale: tint 1 gives width slugScale*2.21.
                        float scalenScale2 = segmentTint((scalenFactor - 100) * 0.3f);
                        float scalenValue2 = 0.21f * scalenScale2;
                        // The head keeps a constant size so the eyes stay aligned with it.
                        if (isHead) {
                            scalenValue2 = 0f;
                        }


                        // Drawn tail first, so sprites nearer the head overlap those behind them
                        // and the head ends up on top.
                        Drawable skinDrawable = getSkinDrawable(skin, drawPoint.no);
                        // draw segment.
                        batch.setColor(scalenValue, scalenValue, scalenValue, baseAlpha);

                        TransformDrawable td = (TransformDrawable) skinDrawable;
                        td.draw(
                                batch,
                                dx - skinDrawable.getMinWidth() / 2, dy - skinDrawable.getMinHeight() / 2,
                                skinDrawable.getMinWidth() / 2, skinDrawable.getMinHeight() / 2,
                                skinDrawable.getMinWidth(), skinDrawable.getMinHeight(),
                                slugScale * (2 + scalenValue2) / skinDrawable.getMinWidth(), slugScale * (2 + scalenValue2) / skinDrawable.getMinHeight(),
                                rotation * MathUtils.radiansToDegrees
                        );
                    }
                }

                // Drawn right after the head sprite and with its rotation, so later body sprites
                // cannot cover the eyes.
                if (isHead && skin.eyes != null) {
                    drawEyes(batch, drawPoint.x, drawPoint.y, rotation, getEyesDirection(), snakeRadius, skin.eyes, baseAlpha);
                }
            }
            lastX = dx;
            lastY = dy;
        }

        // The toxic layer is drawn only while the toxic booster value, queried with 1 as the
        // second argument, is negative.
        if (snake.activeBoostValue(FoodSkin.BOOSTER_TOXIC, 1) < 0) {
            // toxic
            int k=batch.getBlendSrcFunc();
            int l=batch.getBlendDstFunc();
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            {

                batch.setShader(toxicityProgram);
                // Seconds-scale time since this view was built drives the shader animation.
                float val = (float) ((ClientTime.foregroundTime() - startTime) / 1000);

                toxicityProgram.setUniformf("time", val);

                lastX = tailRefX;
                lastY = tailRefY;
                for (int i = drawPointsCount - 1; i >= 0; i--) {
                    DrawPoint drawPoint = drawPoints.get(i);


                    float dx = drawPoint.x;
                    float dy = drawPoint.y;

                    boolean isHead = drawPoint.no == 0;
                    float rotation = isHead ? headDirectionSmoothed : MathUtils.atan2(dy - lastY, dx - lastX);
                    {
                        batch.setColor(0.306f, 1, 0, 1f);
                        TransformDrawable td = (TransformDrawable) toxicityDrawable;
                        // Each point turns its mask by a further 33 degrees per point number, so
                        // neighbouring sprites differ: number 3 adds 99 degrees.
                        td.draw(
                                batch,
                                dx - d.getMinWidth() / 2, dy - d.getMinHeight() / 2,
                                d.getMinWidth() / 2, d.getMinHeight() / 2,
                                d.getMinWidth(), d.getMinHeight(),
                                slugScale * 1.8f / d.getMinWidth(), slugScale * 1.8f / d.getMinHeight(),
                                rotation * MathUtils.radiansToDegrees + drawPoint.no * 33
                        );
                    }
                    lastX = dx;
                    lastY = dy;
                }
                // Passing null returns the batch to its default shader before the blend functions
                // are restored.
                batch.setShader(null);
            }
            batch.setBlendFunction(k,l);
        }
    }

    /**
     * True when any of the four points lies inside the box; the box comes from act's widened view
     * bounds.
     */
    public boolean shouldDrawSpline(XY prevSplinePoint, XY from, XY to, XY afterSplinePoint, float xLeft, float yBottom, float xRight, float yTop) {
        return
                prevSplinePoint.inBox(xLeft, yBottom, xRight, yTop) ||
                        from.inBox(xLeft, yBottom, xRight, yTop) ||
                        to.inBox(xLeft, yBottom, xRight, yTop) ||
                        afterSplinePoint.inBox(xLeft, yBottom, xRight, yTop);
    }

    /**
     * In debug mode, draws the actor origin, the model segments at their radius, the spline
     * through the displayed positions and the food spawn point. The previous shape colour is
     * restored at the end.
     */
    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);

        if (getDebug()) {
            Color saved = new Color(shapes.getColor());

            {
                shapes.setColor(Color.GREEN);
                shapes.circle(getX(), getY(), 4);
            }

            shapes.setColor(Color.RED);
            for (SnakeSegment segment : snake.getSegments()) {
                shapes.circle(segment.pos.x, segment.pos.y, snake.getRadius());
                shapes.circle(segment.pos.x, segment.pos.y, 1);
            }

            // spline visual check.
            {
                for (int i = 0; i < segments.size() - 1; i++) {
                    XY p0 = segments.get(i).position;
                    XY p1 = segments.get(i + 1).position;
                    // At the ends, the missing control points are mirrored: 2*p0 - p1 before the
                    // first view and 2*p1 - p0 after the last.
                    XY p_1 = i > 0 ? segments.get(i - 1).position : new XY().set(p0).multiply(2).sub(p1);
                    XY p2 = i + 2 < segments.size() ? segments.get(i + 2).position : new XY().set(p1).multiply(2).sub(p0);

                    final int out_resolution = 20;

                    // draw a series of straight lines.
                    for (int k = 0; k <= out_resolution; k++) {
                        // Each line joins parameters (k-1)/20 and k/20, so 21 short lines trace t
                        // from -0.05 to 1.
                        float l = k * (1f / out_resolution) - 1f / out_resolution;
                        float r = k * (1f / out_resolution);
                        shapes.line(
                                M.catmullRomSpline(p_1.x, p0.x, p1.x, p2.x, l), M.catmullRomSpline(p_1.y, p0.y, p1.y, p2.y, l),
                                M.catmullRomSpline(p_1.x, p0.x, p1.x, p2.x, r), M.catmullRomSpline(p_1.y, p0.y, p1.y, p2.y, r)
                        );
                    }
                }
            }

            shapes.setColor(Color.YELLOW);
            // Reuses the scratch vector; act overwrites it on its next call.
            XY foodSpawnPos = snake.getFoodSpawnPos(_xy);
            shapes.circle(foodSpawnPos.x, foodSpawnPos.y, 4);

            shapes.setColor(saved);
        }
    }

    /**
     * Returns the pooled point at index n, adding new ones as needed. The object may still hold
     * values from an earlier frame until set is called.
     */
    public DrawPoint getDrawPoint(int n) {
        while (drawPoints.size() < n + 1) {
            drawPoints.add(new DrawPoint());
        }

        return drawPoints.get(n);
    }

    /**
     * Smoothed eye angle used by draw for both pupils.
     */
    public float getEyesDirection() {
        return eyesDirectionSmoothed;
    }

    public Snake getSnake() {
        return snake;
    }

    /**
     * The model length that act uses to cut the last spline.
     */
    public float getSnakeLength() {
        return snake.getLength();
    }

}
