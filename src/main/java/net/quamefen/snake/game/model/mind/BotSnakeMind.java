/*
 * Steers a computer-controlled snake by choosing one behaviour per think call and sending
 * direction and turbo commands through game.addReplicaCommand. think tries these in order:
 * escaping obstacles (skipped when a random mistake roll hits), cutting in front of a player while
 * the game is closing, fleeing a nearby snake, chasing food, and finally roaming toward a random
 * point. Escape and fear both start a fear timeout, and during it food the snake cannot reach
 * directly is ignored. The searches share the scratch fields inherited from NpcSnakeMind, and each
 * search resets them before use.
 */
package net.quamefen.snake.game.model.mind;

import com.badlogic.gdx.math.MathUtils;

import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.game.command.ChangeSnakeDirCommand;
import net.quamefen.snake.game.command.ChangeSnakeSkillCommand;
import net.quamefen.snake.game.model.Grid;
import net.quamefen.snake.game.model.SharedFood;
import net.quamefen.snake.game.model.SharedGame;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.XY;

public class BotSnakeMind extends NpcSnakeMind {
    /**
     * Number of random roam targets drawn while looking for one within a quarter turn of the
     * current heading; the last draw is used even if none qualifies.
     */
    private static final int PRESERVE_DIRECTION_TRIES = 3;

    private final boolean canUseTurbo;
    /**
     * Probability per think call that the escape check is skipped entirely.
     */
    private final float mistakeChance;
    /**
     * Scales vision into the flee radius used by thinkFear; 0 turns fleeing off.
     */
    private final float fearVisionPercent;
    /**
     * Result slot of getCloseSnake, written from inside the grid visitor.
     */
    public SharedSnake _nearestSnake;
    /**
     * True when the current food target is a corpse; corpses outrank plain food and allow turbo.
     */
    private boolean _nearestIsBig;
    /**
     * True when the current food target is a booster, which outranks corpses and plain food.
     */
    private boolean _nearestIsBooster;
    /**
     * Game time until which the bot counts as fearing; read by thinkCollectFood and passed on to
     * applyDistanceSq.
     */
    private long fearTill;

    public BotSnakeMind(SharedGame game, int id, float fearVisionPercent, boolean canUseTurbo, float mistakeChance) {
        super(game, id);

        this.fearVisionPercent = fearVisionPercent;
        this.canUseTurbo = canUseTurbo;
        this.mistakeChance = mistakeChance;
    }

    /**
     * Scores one food item and stores it in _nearest if it wins. Food counts as unavailable when
     * it lies within the rotation radius of either turning-circle center, or when the
     * M.nearestPointPercent test against the head-to-forePoint segment gives 0.
     */
    private void applyDistanceSq(
            final Snake snake,
            final SharedFood food,
            final XY leftPoint,
            final XY rightPoint,
            final XY forePoint,
            boolean fearing
    )
    {
        final XY snakePos = snake.getPosition();
        final XY foodPos = food.getPosition();

        boolean corpse = food.getType().isCorpse();
        boolean booster = food.isBooster();

        final float rotationRadius = snake.getRotationRadius();
        final float avoidRadiusSq = snake.getRotationRadius() * rotationRadius;

        final float distanceSq = snakePos.distanceSq(foodPos);
        float forgivedDistanceSq;
        boolean unavailable = leftPoint.distanceSq(foodPos) <= avoidRadiusSq || rightPoint.distanceSq(foodPos) <= avoidRadiusSq
                || M.nearestPointPercent(foodPos.x, foodPos.y, snakePos.x, snakePos.y, forePoint.x, forePoint.y) == 0;
        // Unavailable food is penalised by a turning circumference squared. With rotation radius
        // 10, about 100 × 39.478 ≈ 3948 is added to the squared distance, so reachable food at a
        // similar distance wins.
        if(unavailable) {
            // While fearing, unavailable food gets an infinite score and loses its booster and
            // corpse priority, so it can never win.
            if(fearing) {
                forgivedDistanceSq = Float.POSITIVE_INFINITY;
                corpse = false;
                booster = false;
            } else {
                // (2 * PI)^2
                forgivedDistanceSq = distanceSq + avoidRadiusSq * 39.47842f;
            }
        } else {
            forgivedDistanceSq = distanceSq;
        }

        // A candidate wins if it scores below _minDistanceSq, if it is a booster and the current
        // choice is not, or if it is a corpse and the current choice is neither a corpse nor a
        // booster.
        if(forgivedDistanceSq < _minDistanceSq || booster && !_nearestIsBooster
                || corpse && !_nearestIsBig && !_nearestIsBooster) {
            _minDistanceSq = forgivedDistanceSq;
            _nearest = foodPos;
            _nearestIsBig = corpse;
            _nearestIsBooster = booster;
        }
    }

    private void setFearTimeout() {
        fearTill = game.now() + SharedConfig.i().botNotReturnForFoodAfterFearMs;
    }

    /**
     * Picks the best food within vision and steers toward it. Returns true while the bot is busy
     * with food, including while a previous turn is still in progress. Returns false when nothing
     * qualifies, so think falls through to roaming.
     */
    private boolean thinkCollectFood(
            final SharedSnake sharedSnake
    )
    {
        final Snake snake = sharedSnake.getEntity();

        // A non-zero direction delta means the snake is still turning, so no new target is chosen
        // this call.
        if(snake.getDirectionDelta() != 0)
            return true;

        final float vision = snake.getVision();
        final XY snakePos = snake.getPosition();
        final float rotationRadius = snake.getRotationRadius();
        // leftPoint and rightPoint are the centers of the tightest turning circles on each side;
        // forePoint lies one rotation radius ahead.
        final XY leftPoint = new XY(snake.getPosition()).addPolar(snake.getDirection() + (float) Math.PI / 2, rotationRadius);
        final XY rightPoint = new XY(snake.getPosition()).addPolar(snake.getDirection() - (float) Math.PI / 2, rotationRadius);
        final XY forePoint = new XY(snake.getPosition()).addPolar(snake.getDirection(), rotationRadius);
        final boolean isFearing = game.now() < fearTill;

        // Starting the minimum at vision squared limits targets to food within vision.
        _minDistanceSq = vision * vision;
        _nearest = null;
        _nearestIsBig = false;
        _nearestIsBooster = false;

        // Bots heavier than botFatWeight only go for corpses and for nearby boosters.
        final boolean isFat = snake.getWeight() > SharedConfig.i().botFatWeight;
        final float boosterVisionRadius = vision * SharedConfig.i().botBoosterVisionScale;

        game.getFoodGrid().visitInRadius(snakePos.x, snakePos.y, vision, new Grid.EntityVisitor<SharedFood>() {
            @Override
            public boolean visit(SharedFood food)
            {
                if(food.isEaten()) {
                    return false;
                }
                // Regular boosters within the smaller booster radius are scored whatever their
                // amount, even for fat bots. Other food falls through to the amount check.
                if(food.getType().booster && !food.getType().specialBooster && snakePos.distance(food.getPosition()) <= boosterVisionRadius) {
                    applyDistanceSq(snake, food, leftPoint, rightPoint, forePoint, isFearing);
                    return false;
                }
                if(food.getAmount() > 0) {
                    final boolean corpse = food.getType().isCorpse();
                    // Once a corpse is chosen, plain food is skipped so that it cannot replace the
                    // corpse just by being closer.
                    if(_nearestIsBig && !corpse) return false;
                    if(isFat && !corpse) return false;
                    applyDistanceSq(snake, food, leftPoint, rightPoint, forePoint, isFearing);
                }
                return false;
            }
        });

        final XY nearest = _nearest;
        if(nearest != null) {
            final float newDirection;
            int value = 0;
            // Angle from the heading to the target, passed through M.normMinusPlusPI; its sign
            // selects the turning circle.
            final float directionDist = M.normMinusPlusPI(MathUtils.atan2(nearest.y - snakePos.y, nearest.x - snakePos.x) - snake.getDirection());
            // More than 0.1 rad to the left, the new heading is the tangent from leftPoint: the
            // tangent length is sqrt(d² − r²), added to the bearing as atan2(r, length). For r = 3
            // and d = 5, the length is 4 and the added angle is ≈ 0.64 rad.
            if(directionDist > 0.1f) {
                float distanceSq = nearest.distanceSq(leftPoint);
                final float distanceTangentSq = distanceSq - rotationRadius * rotationRadius;
                final float xx = (float)Math.sqrt(distanceTangentSq);
                // NaN means the target lies inside the left circle (d < r), so the right circle's
                // tangent is used instead and value is sent as -1.
                if(Float.isNaN(xx)) {
                    distanceSq = nearest.distanceSq(rightPoint);
                    final float distanceTangentSq2 = distanceSq - rotationRadius * rotationRadius;
                    final float xx2 = (float)Math.sqrt(distanceTangentSq2);
                    newDirection = MathUtils.atan2(nearest.y - rightPoint.y, nearest.x - rightPoint.x) - MathUtils.atan2(rotationRadius, xx2);
                    value = -1;
                } else {
                    newDirection = MathUtils.atan2(nearest.y - leftPoint.y, nearest.x - leftPoint.x) + MathUtils.atan2(rotationRadius, xx);
                }
            } else if(directionDist < -0.1f) {
                float distanceSq = nearest.distanceSq(rightPoint);
                final float distanceTangentSq = distanceSq - rotationRadius * rotationRadius;
                final float xx = (float)Math.sqrt(distanceTangentSq);
                if(Float.isNaN(xx)) {
                    distanceSq = nearest.distanceSq(leftPoint);
                    final float distanceTangentSq2 = distanceSq - rotationRadius * rotationRadius;
                    final float xx2 = (float)Math.sqrt(distanceTangentSq2);
                    newDirection = MathUtils.atan2(nearest.y - leftPoint.y, nearest.x - leftPoint.x) + MathUtils.atan2(rotationRadius, xx2);
                    value = 1;
                } else {
                    newDirection = MathUtils.atan2(nearest.y - rightPoint.y, nearest.x - rightPoint.x) - MathUtils.atan2(rotationRadius, xx);
                }
            } else {
                // Within ±0.1 rad the heading is kept, so the check below sends nothing.
                newDirection = snake.getDirection();
            }
            // A command goes out only when M.isEquals reports the new heading as different; it
            // carries the last tick position.
            if(!M.isEquals(newDirection, snake.getDirection())) {
                game.addReplicaCommand(new ChangeSnakeDirCommand(
                        sharedSnake.getId(),
                        newDirection,
                        (byte)value,
                        new XY(snake.getLastTickPosition())
                ));
            }

            // Turbo is requested only for corpse targets, and then only on a botUseTurboChance
            // roll; any other target turns turbo off.
            if(canUseTurbo && _nearestIsBig && !snake.isTurbo() && snake.canUseSkill(Skill.TURBO) && game.getRnd().nextBoolean(SharedConfig.i().botUseTurboChance)) {
                game.addReplicaCommand(new ChangeSnakeSkillCommand(sharedSnake.getId(), Skill.TURBO, true));
            }

            if(!_nearestIsBig) {
                turnOffTurbo(sharedSnake);
            }
            return true;
        }
        return false;
    }

    /**
     * Tries to intercept the nearest player head found within twice the vision ahead. It proceeds
     * only if that head is within 60° of our heading and is itself heading toward us within 60°.
     * It then aims at a point half that snake's current speed ahead of it and turns turbo on when
     * possible.
     */
    private boolean thinkCutInFront(SharedSnake snake)
    {
        final Snake entity = snake.getEntity();
        final SharedSnake closeSnake = getCloseSnake(snake, entity.getVision() * 2, true);
        if(closeSnake == null) return false;

        _xy.set(closeSnake.getPosition());
        final float directionToTarget = _xy.sub(entity.getPosition()).direction();
        final float directionDeltaFromUs = M.normMinusPlusPI(directionToTarget - entity.getDirection());
        if(Math.abs(directionDeltaFromUs) > MathUtils.PI / 3) return false;

        final float closeSnakeDirection = closeSnake.getEntity().getDirection();
        // Adding π reverses the bearing, so a delta of zero means the other snake is heading
        // straight at us.
        final float directionDeltaFromClose = M.normMinusPlusPI(directionToTarget + MathUtils.PI - closeSnakeDirection);
        if(Math.abs(directionDeltaFromClose) > MathUtils.PI / 3) return false;

        _xy.set(closeSnake.getPosition());
        _xy.addPolar(closeSnakeDirection, closeSnake.getEntity().getCurrentSpeed() * 0.5f);

        final XY xy = _xy.sub(entity.getPosition());
        // An aim point closer than our own radius gives no useful direction, so nothing is sent.
        if(xy.length() < entity.getRadius()) return false;

        game.addReplicaCommand(new ChangeSnakeDirCommand(
                entity.getId(),
                xy.direction(),
                new XY(entity.getLastTickPosition())
        ));

        if(entity.canUseSkill(Skill.TURBO) && !entity.isTurbo()) {
            game.addReplicaCommand(new ChangeSnakeSkillCommand(entity.getId(), Skill.TURBO, true));
        }
        return true;
    }

    /**
     * Flees from the nearest snake of any kind within vision × fearVisionPercent × 2/3; for vision
     * 300 and 0.5 that range is 100. Fleeing is skipped while turbo is on.
     */
    private boolean thinkFear(SharedSnake snake)
    {
        if(snake.getEntity().isTurbo() || fearVisionPercent == 0) {
            return false;
        }

        final SharedSnake closeSnake = getCloseSnake(snake, snake.getEntity().getVision() * fearVisionPercent * 2 / 3, false);
        if(closeSnake != null) {
            final XY xy = _xy.set(closeSnake.getPosition()).sub(snake.getEntity().getPosition());
            // The bearing to the other head plus π points straight away from it.
            game.addReplicaCommand(new ChangeSnakeDirCommand(snake.getId(),
                    MathUtils.atan2(xy.y, xy.x) + MathUtils.PI,
                    new XY(snake.getEntity().getLastTickPosition())
            ));
            return true;
        }
        return false;
    }

    private void turnOffTurbo(SharedSnake snake)
    {
        if(snake.getEntity().isTurbo()) {
            game.addReplicaCommand(new ChangeSnakeSkillCommand(snake.getId(), Skill.TURBO, false));
        }
    }

    /**
     * Finds the head nearest a point range/2 ahead of this snake, searching within range of that
     * point, so the search reaches 1.5 × range ahead and 0.5 × range behind. Distances are
     * measured from that point, not from the head. Its own head is excluded by id. The search
     * overwrites _base, _minDistanceSq and _nearestSnake.
     */
    public SharedSnake getCloseSnake(
            final SharedSnake snake,
            final float range,
            final boolean playerOnly
    )
    {
        final Snake entity = snake.getEntity();
        final int id = entity.getId();
        final XY position = entity.getPosition();
        _base.set(position).addPolar(entity.getDirection(), range / 2);
        _nearestSnake = null;
        _minDistanceSq = range * range;
        game.getSnakeHeadGrid().visitInRadius(_base.x, _base.y, range, new Grid.EntityVisitor<SharedSnake>() {
            @Override
            public boolean visit(SharedSnake snake2)
            {
                if(snake2.getId() != id) {
                    if(!playerOnly || snake2.isPlayer()) {
                        final XY xy = snake2.getPosition();
                        final float distanceSq = _base.distanceSq(xy);
                        if(distanceSq < _minDistanceSq) {
                            _nearestSnake = snake2;
                            _minDistanceSq = distanceSq;
                        }
                    }
                }
                return false;
            }
        });
        return _nearestSnake;
    }

    @Override
    public void think(SharedSnake snake)
    {
        // The mistake roll happens first, so with mistakeChance 0.1 about one call in ten skips
        // escape even near danger.
        if(!game.getRnd().nextBoolean(mistakeChance) && thinkEscape(snake)) {
            setFearTimeout();
            turnOffTurbo(snake);
            return;
        }

        // Short-circuit evaluation means thinkCutInFront runs only while the game is closing.
        if(game.isGameClosing() && thinkCutInFront(snake)) {
            return;
        }

        if(thinkFear(snake)) {
            setFearTimeout();
            turnOffTurbo(snake);
            return;
        }

        if(thinkCollectFood(snake)) {
            return;
        }

        // Reaching here means there is no food target, so turbo is dropped before roaming.
        turnOffTurbo(snake);

        thinkRoam(snake);
    }

    /**
     * On a botRoamChance roll, heads toward a random point in a disk around the origin: the world
     * radius while the game is closing, otherwise the food generation radius. Taking the square
     * root of the distance draw spreads points evenly by area rather than bunching them at the
     * center.
     */
    public void thinkRoam(SharedSnake snake)
    {
        if(game.getRnd().nextBoolean(SharedConfig.i().botRoamChance)) {
            Snake entity = snake.getEntity();
            float newDirection;
            int tries = PRESERVE_DIRECTION_TRIES;
            do {
                double worldRadius = game.isGameClosing() ? game.getWorldRadius() : game.getActualFoodGenerationRadius();
                float distance = (float)(Math.sqrt(game.getRnd().nextFloat()) * worldRadius);
                float rndDirection = game.getRnd().nextFloat(MathUtils.PI2);
                XY xy = new XY().setPolar(rndDirection, distance);
                newDirection = entity.getPosition().directionTo(xy);
            } while(--tries > 0 && Math.abs(M.normMinusPlusPI(newDirection - entity.getDirection())) >= MathUtils.HALF_PI);
            game.addReplicaCommand(new ChangeSnakeDirCommand(snake.getId(), newDirection, new XY(entity.getLastTickPosition())));
        }
    }
}
