/*
 * Simulates one snake as a list of segments whose first entry is the head, advancing it in
 * millisecond steps through playTill and converting it to and from the FSnake transfer object.
 * Movement runs in tail periods: when a period starts, moveTail gives every trailing segment a
 * per-millisecond delta toward its predecessor, and each step then moves all segments by their
 * delta times the elapsed time. Weight-derived values are refreshed once per tick by
 * updateLastTickCache, and length is cached against weight by getLength. Any change to boosts must
 * therefore invalidate those caches and call updateLength. fillDto and the FSnake constructor
 * share one encoding of segment offsets, so they must change together.
 */
package net.quamefen.snake.game.model;

import java.util.ArrayList;
import java.util.List;

import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.config.game.model.SmileType;

public class Snake {
    private String name;
    private byte skinId;
    private float direction, directionDelta; //current direction and remaining rotation
    private float currentSpeed;
    private float lastTickScale;
    private float lastTickNormalSpeed, lastTickTurboSpeed, lastTickAcceleration;
    private float lastTickVision;
    private float lastTickRotationRadius;
    private boolean turbo, stop, ghost;
    private float weight;
    /**
     * Infinity means alive; kill stores a finite time, and isDying tests only for finiteness.
     */
    private double disappearingTime = Double.POSITIVE_INFINITY;
    private double time;

    private float artifactBonusVision;
    private float artifactBonusLength;

    /**
     * Weight the tick-derived values were computed for; -1 forces the next updateLastTickCache to
     * recompute them.
     */
    private float lastTickWeight;
    private int lastTickDeadShadowsCount;
    /**
     * _cachedLength is valid only while weight equals _cachedWeight; setting _cachedWeight to -1
     * forces getLength to recompute, which callers do after boosts change because the cache key
     * ignores boosts.
     */
    private float _cachedWeight, _cachedLength;
    private final List<Boost> boosts = new ArrayList<>();
    private final XY lastTickPosition = new XY(0, 0);
    private int deadShadowsCount;
    private boolean deadShadow;
    private SmileType smile;
    private double smileStartTime;

    private final ArrayList<SnakeSegment> segments = new ArrayList<>();
    /**
     * Head position at the start of the current tail period; fillDto encodes segment offsets
     * starting from it.
     */
    private final XY lastCalcTailPosition = new XY(0, 0);
    private final int id;

    /**
     * Milliseconds remaining in, and total length of, the current tail period; a value below 1
     * makes moveTail start a new period.
     */
    private double calcTailMsLeft = 0D, calcTailMsTotal;

    public Snake() {
        id = 0;
    }

    /**
     * Builds a straight snake behind the head along direction: lastTickWeight is set to -1 so
     * updateLastTickCache fills every derived value before radius and speed are read.
     */
    public Snake(int id, double time, String name, XY position, float weight, byte skinId, float direction, float _artifactBonusVision, float _artifactBonusLength) {
        this.id = id;
        this.time = time;
        this.name = name;
        this.skinId = skinId;
        this.direction = direction;
        this.weight = weight;
        this.artifactBonusVision = _artifactBonusVision;
        this.artifactBonusLength = _artifactBonusLength;
        this.lastTickWeight = -1;
        updateLastTickCache();
        currentSpeed = lastTickNormalSpeed;
        final XY delta = new XY().setPolar(direction, currentSpeed / 1000f);
        final int segmentsCount = M.ceil(getLength());
        for (int i = 0; i < segmentsCount; i++) {
            // Segments are spaced radius times the offset factor apart, going backwards from the
            // head, each with a per-millisecond velocity along direction.
            this.segments.add(new SnakeSegment(id, new XY(position).addPolar(direction, -i * getRadius() * getSegmentOffsetAsRadiusPercent()), new XY(delta)));
        }
        // Period length is the segment spacing times the shift coefficient divided by the
        // per-millisecond speed, e.g. spacing 5, coefficient 1, speed 200 per second gives 5 / 0.2
        // = 25 ms.
        this.calcTailMsLeft = this.calcTailMsTotal = Math.floor(getRadius() * getSegmentOffsetAsRadiusPercent() * SharedConfig.i().snakeShiftCoefficient / (currentSpeed / 1000f));
        this.lastCalcTailPosition.set(position);
    }

    /**
     * Overwrites this snake with origin's state, reusing existing segment objects where possible;
     * returns this for chaining.
     */
    public Snake copyFrom(Snake origin) {
        name = origin.name;
        direction = origin.direction;
        directionDelta = origin.directionDelta;
        currentSpeed = origin.currentSpeed;
        turbo = origin.turbo;
        stop = origin.stop;
        ghost = origin.ghost;
        deadShadow = origin.deadShadow;
        lastTickPosition.set(origin.lastTickPosition);
        time = origin.time;
        skinId = origin.skinId;
        smile = origin.smile;
        smileStartTime = origin.smileStartTime;
        disappearingTime = origin.disappearingTime;
        calcTailMsLeft = origin.calcTailMsLeft;
        calcTailMsTotal = origin.calcTailMsTotal;
        lastCalcTailPosition.set(origin.lastCalcTailPosition);
        artifactBonusLength = origin.artifactBonusLength;
        artifactBonusVision = origin.artifactBonusVision;
        boosts.clear();
        boosts.addAll(origin.boosts);
        deadShadowsCount = origin.deadShadowsCount;
        lastTickDeadShadowsCount = -1;
        _cachedWeight = -1;
        // Weight is set to origin.lastTickWeight temporarily so the cached tick values match
        // origin's current tick, and it is restored afterwards. The mismatch between
        // lastTickWeight and weight then triggers a refresh at the next tick boundary, as it would
        // for origin.
        weight = origin.lastTickWeight;
        lastTickWeight = -1;
        updateLastTickCache(); //tick values are computed from the origin's last tick weight
        weight = origin.weight;

        // Copies segments in place, appends copies for any extra segments origin has, then trims
        // any surplus, so that the sizes end up equal.
        int i = 0;
        for (; i < segments.size() && i < origin.segments.size(); i++) {
            segments.get(i).set(origin.segments.get(i));
        }
        for (; i < origin.segments.size(); i++) {
            segments.add(new SnakeSegment(origin.segments.get(i)));
        }
        while (segments.size() > origin.segments.size()) {
            segments.remove(segments.size() - 1);
        }
        return this;
    }

    /**
     * Decode info from FS: id, name, interpolation on previous and current tick
     */
    public Snake(double time, FSnake fs) {
        // The length is not derived from weight here: segment count comes from the packed offsets
        // (two bytes per segment after the head).
        id = fs.id;
        this.time = time;
        name = fs.name;
        skinId = fs.skinId;
        direction = fs.currentDirection;
        directionDelta = fs.directionDelta;
        disappearingTime = fs.disappearingTime;
        currentSpeed = fs.currentSpeed;

        turbo = (fs.skillsState & Skill.TURBO.mask) != 0;
        stop = (fs.skillsState & Skill.STOP.mask) != 0;
        ghost = (fs.skillsState & Skill.GHOST.mask) != 0;

        weight = fs.weight;
        calcTailMsTotal = fs.calcTailMsTotal;
        calcTailMsLeft = fs.calcTailMsLeft;
        lastCalcTailPosition.set(fs.lastTickX, fs.lastTickY);
        boosts.addAll(fs.boosts);
        artifactBonusVision = fs.artifactBonusVision;
        artifactBonusLength = fs.artifactBonusLength;

        int lastLength = fs.segmentsLastTick.length / 2 + 1;
        // Only the head is created; updateLength then duplicates it up to lastLength segments, and
        // the loop below positions each one.
        segments.add(new SnakeSegment(fs.id, new XY(fs.lastTickX, fs.lastTickY), new XY(0, 0).setPolar(direction, currentSpeed / 1000f)));
        this.deadShadowsCount = fs.deadShadowsCount;
        updateLastTickCache();
        updateLength(lastLength);

        //setup snakeTail data: oldest tick positions and their forward deltas
        XY currSnakeTailPosition = new XY(fs.lastTickX, fs.lastTickY);
        // One encoded unit is one hundredth of the nominal segment spacing (radius times offset
        // factor).
        float preciseTickShift = getRadius() * getSegmentOffsetAsRadiusPercent() / 100f;

        for (int i = 0, j = 1; j < lastLength; i += 2, j++) {
            // Rebuilds each segment's position at the start of the tail period by accumulating
            // decoded offsets from lastCalcTailPosition, the inverse of the packing in fillDto.
            currSnakeTailPosition.add((int) fs.segmentsLastTick[i] * preciseTickShift, (int) fs.segmentsLastTick[i + 1] * preciseTickShift);
            segments.get(j).pos.set(currSnakeTailPosition);
            // The delta uses the same formula as moveTail: gap to the predecessor times the shift
            // coefficient over the period length.
            segments.get(j).delta.set(
                    new XY(segments.get(j - 1).pos).sub(currSnakeTailPosition)
                            .multiply((float) (SharedConfig.i().snakeShiftCoefficient / calcTailMsTotal))
            );
        }

        //adjust head position to match the dto
        segments.get(0).pos.set(fs.x, fs.y);
        //to match time
        for (int j = 1; j < lastLength; j++) {
            // Advances trailing segments by the milliseconds already elapsed in the period; the
            // head is excluded because its position was taken directly from the dto.
            segments.get(j).pos.addTimes(segments.get(j).delta, (float) (calcTailMsTotal - calcTailMsLeft));
        }

        this.deadShadowsCount = fs.deadShadowsCount;
    }

    /**
     * Returns the value of the first boost of this type that has not expired at the current time,
     * otherwise the given default.
     */
    public float activeBoostValue(FoodSkin boosterId, float valueIfNoBooster) {
        for (int i = 0; i < boosts.size(); i++) {
            final Boost boost = boosts.get(i);
            if (boost.type != boosterId || boost.expiration <= time) continue;
            return boost.value;
        }
        return valueIfNoBooster;
    }

    /**
     * Merges with any existing boost of the same type, keeping the higher value and the later
     * expiration, so the list holds at most one entry per type after the call.
     */
    public void addBoost(Boost boost) {
        for (int i = boosts.size() - 1; i >= 0; i--) if (boosts.get(i).type == boost.type) {
            Boost existing = boosts.remove(i);
            if (existing.value > boost.value) boost.value = existing.value;
            if (existing.expiration > boost.expiration) boost.expiration = existing.expiration;
        }
        boosts.add(boost);
        // A health booster adds its value to weight once, at the moment it is added.
        if (boost.type == FoodSkin.BOOSTER_HEALTH) addWeight(boost.value);
        // Both caches are invalidated because length and tick values depend on boosts, not just
        // weight.
        lastTickWeight = _cachedWeight = -1;
        updateLength();
    }

    public void addWeight(float weightDelta) {
        // Weight never drops below minSnakeWeight, whatever the size of a negative delta.
        weight = Math.max(SharedConfig.i().minSnakeWeight, weight + weightDelta);
    }

    public boolean canUseSkill(Skill skill) {
        switch (skill) {
            case TURBO:
                // Turbo is allowed with a free-turbo booster present, matched by type only, or
                // while weight exceeds the minimum.
                return hasBooster(FoodSkin.BOOSTER_FREE_TURBO) || weight > SharedConfig.i().minSnakeWeight;
            case STOP:
            case GHOST:
            default:
                return true;
        }
    }

    public boolean canUseSmile(SmileType smile) {
        return smileStartTime + SharedConfig.i().smileCooldown < time;
    }

    public void clearBoosts() {
        boosts.clear();
        lastTickWeight = _cachedWeight = -1;
        updateLength();
    }

    /**
     * Writes the full state into dto and returns it; temp is scratch space, so no new XY is
     * allocated per segment.
     */
    public FSnake fillDto(FSnake dto, XY temp) {
        dto.id = id;
        dto.name = name;
        dto.directionDelta = directionDelta;
        dto.currentDirection = direction;
        dto.disappearingTime = disappearingTime;
        // Each active skill sets its mask bit; the FSnake constructor reads the same bits back.
        dto.skillsState = (byte) ((turbo ? Skill.TURBO.mask : 0) | (stop ? Skill.STOP.mask : 0) | (ghost ? Skill.GHOST.mask : 0));
        dto.currentSpeed = currentSpeed;
        dto.skinId = skinId;
        dto.weight = weight;
        dto.calcTailMsTotal = calcTailMsTotal;
        dto.calcTailMsLeft = calcTailMsLeft;
        dto.x = getX();
        dto.y = getY();
        dto.boosts = new ArrayList<>(boosts);
        dto.artifactBonusVision = artifactBonusVision;
        dto.artifactBonusLength = artifactBonusLength;

        float lastTickX = lastCalcTailPosition.x;
        float lastTickY = lastCalcTailPosition.y;
        dto.lastTickX = lastTickX;
        dto.lastTickY = lastTickY;
        // The offset array is reused when its size already matches two bytes per non-head segment.
        if (dto.segmentsLastTick == null || dto.segmentsLastTick.length != (segments.size() - 1) * 2) dto.segmentsLastTick = new byte[(segments.size() - 1) * 2];
        float radius = getRadius();
        float preciseTickShift = radius * getSegmentOffsetAsRadiusPercent() / 100f;
        //segment offsets are packed as bytes relative to the previous segment at last tick
        for (int i = 0, j = 1; j < segments.size(); i += 2, j++) {
            // Subtracting delta times elapsed period time rewinds the segment to its position at
            // the period start, because within a period each segment moves linearly. The running
            // previous position is then subtracted.
            temp.set(segments.get(j).pos).addTimes(segments.get(j).delta, -getCalcTailMsDone()).add(-lastTickX, -lastTickY);
            // Offsets are saturated to the byte range, i.e. at most about 1.27 spacings per axis,
            // and the cast truncates toward zero.
            dto.segmentsLastTick[i] = (byte) M.clamp(temp.x / preciseTickShift, -128f, +127f);
            dto.segmentsLastTick[i + 1] = (byte) M.clamp(temp.y / preciseTickShift, -128f, +127f);
            // The running position advances by the quantized offset rather than the true one, so
            // rounding error does not accumulate. For example, with unit 5 a true offset of -23
            // encodes as -4 (position moves -20), and the remaining -3 is absorbed by the next
            // segment's offset.
            lastTickX += dto.segmentsLastTick[i] * preciseTickShift;
            lastTickY += dto.segmentsLastTick[i + 1] * preciseTickShift;
        }
        dto.deadShadowsCount = deadShadowsCount;
        return dto;
    }

    public static float getSegmentOffsetAsRadiusPercent() {
        return SharedConfig.i().segmentOffsetAsRadiusPercent;
    }

    public List<Boost> getBoosts() {
        return boosts;
    }

    public float getCalcTailMsDone() {
        return (float) (calcTailMsTotal - calcTailMsLeft);
    }

    public double getCalcTailMsLeft() {
        return calcTailMsLeft;
    }

    public double getCalcTailMsTotal() {
        return calcTailMsTotal;
    }

    public float getCalcTailPercentDone() {
        // Fraction of the current tail period already elapsed, from 0 at the start to 1 at the
        // end.
        return (float) ((calcTailMsTotal - calcTailMsLeft) / (float) calcTailMsTotal);
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public int getDeadShadowsCount() {
        return deadShadowsCount;
    }

    public float getDirection() {
        return direction;
    }

    public float getDirectionDelta() {
        return directionDelta;
    }

    public double getDisappearingTime() {
        return disappearingTime;
    }

    /**
     * Returns a point between the last two segments, at fraction ceil(L) - L of the way from the
     * last one; e.g. length 7.3 gives 8 segments and a point 0.7 toward the penultimate. Needs at
     * least two segments.
     */
    public XY getFoodSpawnPos(XY temp) {
        final SnakeSegment penultimateSegment = segments.get(segments.size() - 2);
        final SnakeSegment lastSegment = segments.get(segments.size() - 1);
        return temp.set(penultimateSegment.pos).sub(lastSegment.pos).multiply(M.ceil(getLength()) - getLength()).add(lastSegment.pos);
    }

    public SnakeSegment getHead() {
        return segments.get(0);
    }

    public int getId() {
        return id;
    }

    public XY getLastCalcTailPosition() {
        return lastCalcTailPosition;
    }

    public XY getLastTickPosition() {
        return lastTickPosition;
    }

    public float getLength() {
        if (weight != _cachedWeight) {
            _cachedWeight = weight;
            // Boost and artifact scale only the excess of the length booster over 1: booster 1.5
            // with artifact 0.2 gives a factor of 1 + 0.5 * 1.2 = 1.6, and no booster gives 1.
            _cachedLength = SharedConfig.i().calcLength(weight) * (1f + (activeBoostValue(FoodSkin.BOOSTER_LENGTH, 1f) - 1) * (1f + artifactBonusLength));
        }
        return _cachedLength;
    }

    public String getName() {
        return name;
    }

    public float getPlannedDirection() {
        return direction + directionDelta;
    }

    public XY getPosition() {
        return segments.get(0).pos;
    }

    public float getRadius() {
        // Radius follows the scale cached at the last tick, not the current weight.
        return lastTickScale * SharedConfig.i().scaleRadius;
    }

    public float getRotationRadius() {
        return lastTickRotationRadius;
    }

    public float getScale() {
        return lastTickScale;
    }

    public ArrayList<SnakeSegment> getSegments() {
        return segments;
    }

    public byte getSkinId() {
        return skinId;
    }

    public SmileType getSmile() {
        return smile;
    }

    public double getSmileStartTime() {
        return smileStartTime;
    }

    public double getTime() {
        return time;
    }

    public float getVision() {
        return lastTickVision;
    }

    public float getWeight() {
        return weight;
    }

    public float getX() {
        return segments.get(0).pos.x;
    }

    public float getY() {
        return segments.get(0).pos.y;
    }

    public boolean hasBooster(FoodSkin booster) {
        for (Boost boost : boosts) {
            if (boost.type == booster) return true;
        }
        return false;
    }

    public void incDeadShadows() {
        deadShadowsCount++;
    }

    public boolean isDeadShadow() {
        return deadShadow;
    }

    public boolean isDying() {
        return !Double.isInfinite(disappearingTime);
    }

    public boolean isGhost() {
        return ghost;
    }

    public boolean isSnail() {
        return skinId == SharedConfig.i().snailSkin;
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isTurbo() {
        return turbo;
    }

    public void kill(double timeOfDeath) {
        disappearingTime = timeOfDeath;
    }

    /**
     * Advances the simulation to the absolute time till. Each loop iteration ends at whichever
     * comes first of till, the next tick boundary, the end of acceleration, the end of rotation,
     * or the end of the tail period, so that every step has constant acceleration and constant
     * turning.
     */
    public void playTill(double till) {
        if (till < 0) throw BadException.die(this + " negative till:" + till + " time:" + time);
        // A dying snake only has its clock moved; it neither moves nor turns.
        if (isDying()) {
            this.time = till;
            return;
        }
        while (time < till) {
            // This matches only exact multiples of tickLength; steps land on them because
            // nextTickTime is one of the step limits.
            if (time % SharedConfig.i().tickLength == 0) {
                lastTickPosition.set(segments.get(0).pos);
                updateLastTickCache(); //weight-dependent values are refreshed once per tick
            }
            double rotationEndTime = Double.POSITIVE_INFINITY, accelerationEndTime = Double.POSITIVE_INFINITY;
            final float finalSpeed = turbo ? lastTickTurboSpeed : lastTickNormalSpeed;
            float acceleration = 0;
            if (finalSpeed != currentSpeed) {
                // Milliseconds needed to reach the target speed, e.g. a difference of 10 with
                // acceleration 50 gives ceil(200) = 200 ms; under 2 ms the speed simply snaps to
                // the target.
                final double dur = M.ceil(Math.abs(finalSpeed - currentSpeed) * 1000f / lastTickAcceleration);
                if (dur < 2) {
                    currentSpeed = finalSpeed;
                } else {
                    accelerationEndTime = time + dur;
                    if (finalSpeed > currentSpeed) {
                        acceleration = +lastTickAcceleration;
                    } else {
                        acceleration = -lastTickAcceleration;
                    }
                }
            }
            float rotSign = 0;
            if (directionDelta != 0) {
                // rad is the arc length of the remaining turn: angle times rotation radius.
                final float rad = Math.abs(directionDelta) * lastTickRotationRadius;
                float rotationSpeed;
                if (acceleration == 0) {
                    rotationSpeed = currentSpeed;
                } else {
                    final float delta = finalSpeed - currentSpeed;
                    final float middleSpeed = (finalSpeed + currentSpeed) / 2f;
                    if (rad < delta * middleSpeed / acceleration) { //rotation ends before the speed reaches finalSpeed
                        // This is the mean of the current speed and the speed reached after
                        // covering the arc under constant acceleration, derived from v^2 = v0^2 +
                        // 2as.
                        rotationSpeed = (currentSpeed + (float) Math.sqrt(acceleration * 2f * rad + currentSpeed * currentSpeed)) / 2f;
                    } else {
                        rotationSpeed = Math.min(currentSpeed, finalSpeed);
                    }
                }
                // Under 2 ms of turning, the remaining angle is applied at once.
                final double dur = Math.floor(rad * 1000f / rotationSpeed);
                if (dur < 2) {
                    direction = M.normDoublePI(direction + directionDelta);
                    directionDelta = 0;
                } else {
                    rotationEndTime = time + dur; //time when the rotation ends
                    rotSign = directionDelta < 0 ? -1 : 1;
                }
            }

            // The next tick boundary is strictly after time, so a step starting on a boundary runs
            // to the following one.
            double nextTickTime = (Math.floor(time / SharedConfig.i().tickLength) + 1) * SharedConfig.i().tickLength;
            final float averageSpeed = (currentSpeed + finalSpeed) / 2f;
            // During a period the remaining time is used; otherwise the length of a new period is
            // estimated from the average of current and target speed.
            double nextCalcTailTime = time + (calcTailMsLeft > 0 ? calcTailMsLeft : Math.floor(getRadius() * getSegmentOffsetAsRadiusPercent() * SharedConfig.i().snakeShiftCoefficient * 1000f / averageSpeed));

            final double nextUpdateTime = Math.min(till, Math.min(nextTickTime, Math.min(rotationEndTime, Math.min(accelerationEndTime, nextCalcTailTime))));
            // A step that does not advance time would loop forever, so it is rejected with an
            // exception.
            if (nextUpdateTime <= time) throw BadException.die(this + " nextUpdateTime <= time" +
                    " nextUpdateTime: " + (long) nextUpdateTime +
                    " nextTickTime:" + (long) nextTickTime +
                    " nextCalcTailTime:" + (long) nextCalcTailTime +
                    " rotationEnd:" + (long) rotationEndTime +
                    " accelerationEnd:" + (long) accelerationEndTime);

            final float jumpTime = (float) (nextUpdateTime - time); //time of speeding, rotation, etc

            final float startSpeed = currentSpeed;
            // Speed at the middle of the step equals the average speed over it under constant
            // acceleration; the distances below use this value.
            final float midSpeed = acceleration * jumpTime / 2000f + startSpeed; //average speed over the jump
            currentSpeed = acceleration * jumpTime / 1000f + startSpeed;

            final SnakeSegment head = segments.get(0);
            if (rotSign != 0) {
                // The turn angle is the distance travelled divided by the rotation radius, signed
                // by the turning side.
                float rad = midSpeed / lastTickRotationRadius * rotSign * jumpTime / 1000f;
                float finalDirection = direction + rad;
                // The head velocity is the chord of the turning circle: the vector from start to
                // end on a circle whose centre lies a quarter turn to the turning side, divided by
                // the step duration.
                head.delta.setPolar(direction + rotSign * (float) (Math.PI / 2), lastTickRotationRadius).addPolar(finalDirection + rotSign * (float) (Math.PI / 2), -lastTickRotationRadius).multiply(1f / jumpTime);
                direction = M.normDoublePI(finalDirection);
                directionDelta -= rad;
            } else {
                head.delta.setPolar(direction, midSpeed / 1000f);
            }

            // moveTail is the only place positions change, so while stop is set no segment moves,
            // although time, speed and direction still advance.
            if (!stop) moveTail(jumpTime, midSpeed / 1000f);
            time = nextUpdateTime;
        }
    }

    /**
     * snakeSpeed is in distance per millisecond. When a period has ended, a new one starts from
     * the current positions: each trailing segment's delta covers the shift-coefficient share of
     * the gap to its predecessor over the new period.
     */
    private void moveTail(float jumpTime, float snakeSpeed) {
        if (calcTailMsLeft < 1) {
            calcTailMsLeft = calcTailMsTotal = Math.floor(getRadius() * getSegmentOffsetAsRadiusPercent() * SharedConfig.i().snakeShiftCoefficient / snakeSpeed);
            // The period-start head position is recorded here; fillDto and the FSnake constructor
            // use it as the encoding origin.
            this.lastCalcTailPosition.set(segments.get(0).pos);
            for (int i = 1; i < segments.size(); i++) {
                segments.get(i).delta.set(segments.get(i - 1).pos).sub(segments.get(i).pos).multiply((float) (SharedConfig.i().snakeShiftCoefficient / calcTailMsTotal));
            }
        }
        // All segments, head included, then move by their delta times the step duration.
        calcTailMsLeft -= jumpTime;
        for (int i = 0; i < segments.size(); i++) {
            segments.get(i).pos.addTimes(segments.get(i).delta, jumpTime);
        }
    }

    public void setDeadShadow(boolean deadShadow) {
        this.deadShadow = deadShadow;
    }

    public void setDirectionDelta(float rad) {
        directionDelta = rad;
    }

    public void setGhost(boolean ghost) {
        this.ghost = ghost;
    }

    /**
     * Only TURBO, STOP and GHOST are handled; any other value throws.
     */
    public void setSkillUsed(Skill skill, boolean used) {
        switch (skill) {
            case TURBO:
                this.turbo = used;
                break;
            case STOP:
                this.stop = used;
                break;
            case GHOST:
                this.ghost = used;
                break;
            default:
                throw BadException.die("unknown skill: " + skill);
        }
    }

    public void setSkinId(byte skinId) {
        this.skinId = skinId;
    }

    public void setSmile(SmileType smile) {
        this.smile = smile;
    }

    public void setSmileStartTime(double smileStartTime) {
        this.smileStartTime = smileStartTime;
    }

    public void setTurbo(boolean turbo) {
        this.turbo = turbo;
    }

    @Override
    public String toString() {
        return "Snake{" +
                "id=" + id +
                ", time=" + (long) time +
                '}';
    }

    /**
     * Moves every segment and the period-start position by the same offset, so encoded offsets and
     * deltas remain valid.
     */
    public void translateTo(float x, float y) {
        float diffX = x - segments.get(0).pos.x;
        float diffY = y - segments.get(0).pos.y;
        for (SnakeSegment segment : segments) {
            segment.pos.x += diffX;
            segment.pos.y += diffY;
        }
        lastCalcTailPosition.add(diffX, diffY);
    }

    /**
     * Called at each tick start: it drops expired boosts first, invalidating caches and resizing
     * if any were removed, then recomputes the derived values when weight or the dead-shadow count
     * has changed.
     */
    public void updateLastTickCache() {
        boolean needUpdate = false;
        for (int i = boosts.size() - 1; i >= 0; i--) if (boosts.get(i).expiration <= time) {
            needUpdate = true;
            boosts.remove(i);
        }
        if (needUpdate) {
            lastTickWeight = _cachedWeight = -1;
            updateLength();
        }
        if (lastTickWeight != weight || lastTickDeadShadowsCount != deadShadowsCount) {
            lastTickWeight = weight; //update dependency values
            lastTickScale = SharedConfig.i().calcScale(weight);
            lastTickVision = SharedConfig.i().calcVision(weight);
            lastTickRotationRadius = SharedConfig.i().calcRotationRadius(weight);
            lastTickNormalSpeed = SharedConfig.i().calcNormalSpeed(isSnail(), deadShadowsCount);
            lastTickTurboSpeed = SharedConfig.i().calcTurboSpeed(deadShadowsCount);
            lastTickAcceleration = SharedConfig.i().calcAcceleration(deadShadowsCount);
            // Spyglass value and artifact bonus add to a base multiplier of 1, e.g. 0.5 and 0.2
            // give vision times 1.7.
            lastTickVision *= 1 + activeBoostValue(FoodSkin.BOOSTER_SPYGLASS, 0f) + artifactBonusVision;
            lastTickDeadShadowsCount = deadShadowsCount;
        }
    }

    public void updateLength() {
        updateLength(M.ceil(getLength()));
    }

    /**
     * Trims from the tail or appends copies of the last segment, so new segments start where the
     * tail is. Growing requires at least one existing segment.
     */
    private void updateLength(int length) {
        while (segments.size() > length) {
            segments.remove(segments.size() - 1);
        }
        while (segments.size() < length) {
            segments.add(new SnakeSegment(segments.get(segments.size() - 1)));
        }
    }
}
