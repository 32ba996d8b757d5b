/*
 * Base for computer-controlled snake minds, supplying thinkEscape, which steers away from the
 * world edge or from the nearest foreign snake segment ahead. The public fields are scratch state
 * shared with subclasses. Each search resets _minDistanceSq and _nearest and overwrites _base and
 * _xy, so a result must be read before the next search starts.
 */
package net.quamefen.snake.game.model.mind;

import com.badlogic.gdx.math.MathUtils;

import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.command.ChangeSnakeDirCommand;
import net.quamefen.snake.game.model.Grid;
import net.quamefen.snake.game.model.SharedGame;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.SnakeSegment;
import net.quamefen.snake.game.model.XY;

public abstract class NpcSnakeMind extends Mind
{
    public float _minDistanceSq;
    public XY _nearest;
    public XY _base = new XY();

    public XY _xy = new XY();

    public NpcSnakeMind(SharedGame game, int id) {
        super(game, id);
    }

    /**
     * Returns true after sending a turn command, false when nothing threatens.
     */
    public boolean thinkEscape(SharedSnake snake)
    {
        final Snake entity = snake.getEntity();

        // Turn back to the world center when the lookahead point leaves the world
        final XY position = entity.getPosition();
        final float minKillDistanceBorder = entity.getRotationRadius();
        // The lookahead is one rotation radius plus a tenth of the current speed; rotation radius
        // 20 and speed 100 give 30.
        float addDirLenBorder = minKillDistanceBorder + entity.getCurrentSpeed() / 10;
        final XY newPosition = _xy.set(position);
        newPosition.addPolar(entity.getDirection(), addDirLenBorder);
        // The allowed area is a circle around the origin with the world radius shrunk by the
        // snake's own radius.
        if(!newPosition.isInRange(0, 0, game.getWorldRadius() - entity.getRadius())) {
            game.addReplicaCommand(new ChangeSnakeDirCommand(
                    snake.getId(),
                    MathUtils.atan2(-position.y,-position.x),
                    new XY(entity.getLastTickPosition())
            ));
            return true;
        }

        final int id = entity.getId();
        final float minKillDistance = entity.getRotationRadius();
        float addDirLen = minKillDistance + entity.getCurrentSpeed() / 10;
        final float directionLen2 = addDirLen + entity.getRadius();
        // The segment search covers a circle of radius closeRadius2 centered closeRadius2 ahead,
        // so it spans from the head to closeRadius in front. closeRadius adds 33% over the largest
        // radius plus the lookahead.
        final float closeRadius = (SharedConfig.i().getMaxRadius() + directionLen2) * 1.33f;
        final float closeRadius2 = closeRadius / 2;
        final float circularGradation = entity.getRotationRadius();
        final float circularGradationMinusRadius = circularGradation - entity.getRadius();
        final float circularGradationMinusRadiusSq = circularGradationMinusRadius * circularGradationMinusRadius;
        final XY leftPoint = new XY(entity.getPosition()).addPolar(entity.getDirection() + (float) Math.PI / 2, circularGradation);
        final XY rightPoint = new XY(entity.getPosition()).addPolar(entity.getDirection() - (float) Math.PI / 2, circularGradation);
        final XY forePoint = new XY(entity.getPosition()).addPolar(entity.getDirection(), circularGradation);

        _nearest = null;
        _minDistanceSq = closeRadius * closeRadius;

        _base.set(position).addPolar(entity.getDirection(), closeRadius2);
        game.getSnakeSegmentGrid().visitInRadius(_base.x, _base.y, closeRadius2, new Grid.EntityVisitor<SnakeSegment>() {
            @Override
            public boolean visit(SnakeSegment entity)
            {
                if(id != entity.snakeId) {
                    final XY xy = entity.pos;
                    // Segments inside either turning circle (shrunk by the snake radius), or for
                    // which the M.nearestPointPercent test against the head-to-forePoint segment
                    // gives 0, are ignored. The rest compete by squared distance to the head.
                    if(!(leftPoint.distanceSq(xy) <= circularGradationMinusRadiusSq
                            || rightPoint.distanceSq(xy) <= circularGradationMinusRadiusSq
                            || M.nearestPointPercent(xy.x, xy.y,
                            position.x, position.y,
                            forePoint.x, forePoint.y) == 0f)) {
                        final float distanceSq = position.distanceSq(xy);
                        if(distanceSq < _minDistanceSq) {
                            _nearest = entity.pos;
                            _minDistanceSq = distanceSq;
                        }
                    }
                }
                return false;
            }
        });

        final XY nearest = _nearest;
        // The winner must also lie within closeRadius2 of _base, the search circle itself.
        if(nearest != null && nearest.isInRange(_base, closeRadius2)) {
            _xy.set(_nearest).sub(position);
            final float angle = MathUtils.atan2(_xy.y, _xy.x);
            final float leftAngle = angle + MathUtils.HALF_PI;
            final float rightAngle = angle - MathUtils.HALF_PI;
            // Turns perpendicular to the segment's bearing, taking the side nearer the current
            // heading. A segment dead ahead ties at π/2 each way, and the strict comparison then
            // picks leftAngle.
            float newDirection = Math.abs(M.normMinusPlusPI(entity.getDirection() - rightAngle)) < Math.abs(M.normMinusPlusPI(entity.getDirection() - leftAngle)) ? rightAngle : leftAngle;
            game.addReplicaCommand(new ChangeSnakeDirCommand(snake.getId(), newDirection, new XY(entity.getLastTickPosition())));
            return true;
        }
        return false;
    }
}
