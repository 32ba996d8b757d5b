/*
 * Static numeric helpers: clamping, tolerant comparison, rounding and integer division, linear,
 * ring and spline interpolation, angle normalisation, sector lookup and array statistics. The
 * methods keep no state. Several use EPSILON as their tolerance. interpolateLinear builds on
 * progressExtra and lerp, angleDiffOriented builds on normMinusPlusPI, and percentOf and round10
 * build on roundDiv.
 */
package net.quamefen.snake.common.util;

import com.badlogic.gdx.math.MathUtils;

import java.util.Map;
import java.util.TreeMap;

import net.quamefen.snake.common.BadException;

public class M {

    public static final float DEGREE_TO_RAD = 0.017453292f;
    public static final float RAD_TO_DEGREE = 57.29578f;

    public static final float PI = MathUtils.PI;
    public static final float DOUBLE_PI = 2f * PI;
    public static final float HALF_PI = PI / 2f;
    public static final float QUART_PI = PI / 4f;
    public static final float THIRD_PI = PI / 3f;
    public static final float SIXTH_PI = PI / 6f;

    public static final float HALF = 0.5f;
    public static final float SQRT_2 = (float) Math.sqrt(2f);
    public static final float SQRT_2_INV = 1f / SQRT_2;
    /**
     * Shared tolerance for isEquals, sign, floor and ceil; values this close to an integer or to
     * each other are treated as equal to it.
     */
    public static final float EPSILON = 1e-5f;

    public static final int[] ZERO_RANGE = new int[]{0};

    /**
     * min is tested before max; a NaN value passes through unchanged because both comparisons are
     * false.
     */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static long clamp(long value, long min, long max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Signed shortest turn from angleBase to angleComp in [-π, π]. Both angles are normalised, and
     * then the difference is normalised again; with the base at 350° and comp at 10° (in radians)
     * the result is +20°.
     */
    public static float angleDiffOriented(float angleBase, float angleComp) {
        return normMinusPlusPI(normMinusPlusPI(angleComp) - normMinusPlusPI(angleBase));
    }

    /**
     * Java % keeps the sign of a, so a negative remainder is shifted by b, giving a result in [0,
     * b) for positive b; absMod(-7, 3) turns -1 into 2.
     */
    public static int absMod(int a, int b) {
        int n = a % b;
        return n < 0 ? n + b : n;
    }

    /**
     * Uses M.floor rather than Math.floor, so its EPSILON nudge applies: floorTo(3.14159, 2)
     * floors 314.159 to 314 and returns 3.14.
     */
    public static float floorTo(double val, int digits) { // отбрасывание точности
        double mult = Math.pow(10, digits);
        return (float) (floor(val * mult) / mult);
    }

    /**
     * Ceiling division for positive operands: divideUp(7, 2) computes (7 + 2 - 1) / 2 = 4, while
     * divideUp(8, 2) computes 9 / 2 = 4.
     */
    public static int divideUp(int a, int b) {
        return (a + Math.abs(b) - 1) / b;
    }

    public static boolean isEquals(float a, float b) {
        return isEquals(a, b, EPSILON);
    }

    public static boolean isEquals(double a, double b) {
        return isEquals(a, b, EPSILON);
    }

    /**
     * Both values and the tolerance are narrowed to float before comparing, so the check runs at
     * float precision.
     */
    public static boolean isEquals(double a, double b, double epsilon) {
        return isEquals((float) a, (float) b, (float) epsilon);
    }

    public static boolean isEquals(int a, Integer b) {
        return b != null && a == b.intValue();
    }

    public static boolean isEquals(Integer a, int b) {
        return a != null && a.intValue() == b;
    }

    /**
     * Two nulls count as equal; otherwise Integer.equals compares values, not references.
     */
    public static boolean isEquals(Integer a, Integer b) {
        return a == null && b == null || a != null && a.equals(b);
    }

    /**
     * Uniform Catmull-Rom segment from p1 to p2 with p0 and p3 as neighbours. At pt 0 the result
     * is p1, and at pt 1 the bracket sums to 2 * p2, so halving gives p2.
     */
    public static float catmullRomSpline(float p0, float p1, float p2, float p3, float pt) {
        float pt2 = pt * pt;
        return (
                (
                        (2f * p1) +
                                (-p0 + p2) * pt +
                                (2f * p0 - 5f * p1 + 4f * p2 - p3) * pt2 +
                                (-p0 + 3f * p1 - 3f * p2 + p3) * pt2 * pt
                ) * 0.5f
        );
    }

    /**
     * Derivative in pt of catmullRomSpline using the same coefficients; at pt 0 it equals (p2 -
     * p0) / 2.
     */
    public static float catmullRomSplineDerivative(float p0, float p1, float p2, float p3, float pt) {
        return (
                (
                        (-p0 + p2) +
                                (2f * p0 - 5f * p1 + 4f * p2 - p3) * 2f * pt +
                                (-p0 + 3f * p1 - 3f * p2 + p3) * 3f * pt * pt
                ) * 0.5f
        );
    }

    public static boolean isEquals(float a, float b, float epsilon) {
        return Math.abs(a - b) <= epsilon;
    }

    /**
     * progress is not clamped, so values outside [0, 1] extrapolate. Progress 0 returns exactly
     * min and progress 1 returns exactly max, because each end weights a single term.
     */
    public static double lerp(double min, double max, double progress) {
        return progress * max + (1d - progress) * min;
    }

    public static float lerp(float min, float max, float progress) {
        return progress * max + (1f - progress) * min;
    }

    /**
     * Piecewise-linear lookup over sorted points. An exact key hit makes floor and ceiling the
     * same entry, so its value is returned. Below the first key the first two entries are used,
     * and above the last key the last two; without extrapolation the nearest end value is returned
     * instead. With {0: 10, 10: 20}, key 5 gives 15, key -5 gives progress -0.5 and 5, and key 15
     * gives 25. A single-entry map returns that entry's value for any key.
     */
    public static <K extends Number, V extends Number> double interpolateLinear(TreeMap<K, V> map, K key, boolean extrapolateLower, boolean extrapolateUpper) {
        if (map.isEmpty()) throw BadException.die("Map is empty");
        Map.Entry<K, V> lower = map.floorEntry(key);
        Map.Entry<K, V> upper = map.ceilingEntry(key);
        if (lower == null) {
            // The map is non-empty and key lies below every key, so upper here is the first entry
            // and is not null.
            if (!extrapolateLower) return upper.getValue().doubleValue();
            // below the first key: use the first two entries
            Map.Entry<K, V> next = map.higherEntry(upper.getKey());
            lower = upper;
            // With only one entry, next is null and lower and upper stay the same entry, which the
            // equal-key check below returns directly.
            if (next != null) upper = next;
        }
        Map.Entry<K, V> from;
        Map.Entry<K, V> to;
        if (upper == null) {
            if (!extrapolateUpper) return lower.getValue().doubleValue();
            // above the last key: use the last two entries
            from = map.lowerEntry(lower.getKey());
            if (from == null) from = lower;
            to = lower;
        } else {
            from = lower;
            to = upper;
        }
        // Guards progressExtra against a zero-width span, which would divide by zero.
        if (to.getKey().equals(from.getKey())) return to.getValue().doubleValue();
        double progress = progressExtra(from.getKey().doubleValue(), to.getKey().doubleValue(), key.doubleValue());
        return lerp(from.getValue().doubleValue(), to.getValue().doubleValue(), progress);
    }

    /**
     * Returns the value of the greatest key at or below key, and the first value for keys below
     * the first key. With {0: A, 10: B}, key 7 gives A, key -3 gives A and key 12 gives B.
     */
    public static <K extends Number, V> V interpolatePiecewiseConstant(TreeMap<K, V> map, K key) {
        if (map.isEmpty()) throw BadException.die("Map is empty");
        final Map.Entry<K, V> entry = map.floorEntry(key);
        if (entry == null) return map.ceilingEntry(key).getValue();
        return entry.getValue();
    }

    /**
     * Linear interpolation on a ring of values between min and max (e.g. angles).
     *
     * @param nearest       true to move in increasing direction, false to move in decreasing direction
     * @param progressExtra interpolation progress
     * @return calculated value
     */
    public static float lerpRing(float min, float max, float from, float to, boolean nearest, float progressExtra) {
        // to is shifted by d so that lerp runs in the requested direction; adding d and taking % d
        // then wraps the result back into [min, max) for progress in [0, 1]. With the range
        // 0..360, from 350, to 10 and nearest true, the target becomes 370; progress 0.5 gives
        // 360, which wraps to 0. When from equals to, either direction targets a point a full d
        // away, so the value sweeps a whole turn.
        float d = max - min;
        return ((lerp(
                from - min,
                nearest ?
                        to - min + (from < to ? 0f : d)
                        : to - min - (to < from ? 0f : d),
                progressExtra
        ) + d) % d) + min;
    }

    /**
     * Chooses a per-unit rate toward to. While currentTransitionLength is below
     * fullTransitionLength, the steady rate (to - from) / full wins if it is steeper than delta in
     * its own direction. Otherwise delta is kept as long as delta * current does not overshoot |to
     * - from|. In the remaining cases the rate that covers the whole gap in the current length is
     * returned. With from 0, to 10, full 5 and current 2: delta 1 gives 2, delta 3 gives 3, and
     * delta 6 gives 5.
     */
    public static float linearCompensationDelta(float from, float to, float delta, float fullTransitionLength, float currentTransitionLength) {
        if (currentTransitionLength < fullTransitionLength) {
            float speed = (to - from) / fullTransitionLength;
            if (speed > 0f && speed > delta
                    || speed < 0f && speed < delta) return speed;
            if (Math.abs(delta * currentTransitionLength) <= Math.abs(to - from))
                return delta;
        }
        return (to - from) / currentTransitionLength;
    }

    /**
     * Rounds half away from zero through roundDiv: percentOf(7, 50) is roundDiv(350, 100) = 4.
     */
    public static int percentOf(int val, int percent) {
        return roundDiv(val * percent, 100);
    }

    /**
     * The result is a whole number held in a double: percentOfTime(1.5, 50) rounds 0.75 to 1.0.
     */
    public static double percentOfTime(double fullTime, int percent) {
        return Math.round(fullTime * percent / 100d);
    }

    /**
     * Возвращает величину от нуля до единицы
     *
     * @param min   Min value of interpolated value
     * @param max   Max value of interpolated value
     * @param value Value between max and min, which progress is needed
     * @return progress clamped to [0, 1]
     */
    public static float progress(double min, double max, double value) { // do not lerp!
        double progress = max - min;
        if (progress == 0) {
            if (value >= min) // barrier as end point
                return 1f;
            return 0f;
        }
        // With min 2, max 6 and value 3 the result is 0.25. When max is below min, min still maps
        // to 0 and max to 1 before clamping.
        return (float) clamp((value - min) / progress, 0d, 1d);
    }

    /**
     * Same rule as the double overload, computed in float.
     */
    public static float progress(float min, float max, float value) { // do not lerp!
        float progress = max - min;

        if (progress == 0f) {
            if (value >= min) // barrier as end point
                return 1f;
            return 0f;
        }

        return clamp((value - min) / progress, 0f, 1f);
    }

    /**
     * The long difference is converted to double, so the division below is fractional rather than
     * integer.
     */
    public static float progress(long min, long max, long value) {
        double progress = max - min;
        if (progress == 0) {
            if (value >= min) // barrier as end point
                return 1f;
            return 0f;
        }
        return (float) clamp((value - min) / progress, 0d, 1d);
    }

    /**
     * Mirror of progress: value at min gives 1 and value at max gives 0, so min 2, max 6 and value
     * 3 give 0.75. A zero span uses the same step as progress, returning 1 for any value at or
     * above min.
     */
    public static float progressDescending(double min, double max, double value) {
        double progress = max - min;
        if (progress == 0) {
            if (value >= min)
                return 1f;
            return 0f;
        }
        return (float) clamp((max - value) / progress, 0d, 1d);
    }

    /**
     * Not clamped: total 10, time 3 and lifetime 4 give 7.5, floored to 7, and times past lifetime
     * give more than total.
     */
    public static int partByTime(int total, double time, double lifetime) {
        return (int) Math.floor(total * time / lifetime);
    }

    /**
     * Keeps the leading signs significant digits of a positive source and rounds the rest half up.
     * For 12345 with 2 signs: 5 digits, factor 1000, roundDiv gives 12, and the result is 12000.
     */
    public static int round10(int source, int signs) {
        int digits = (int) Math.log10(source) + 1;
        if (signs >= digits) return source;
        int factor = (int) Math.pow(10, digits - signs);
        return roundDiv(source, factor) * factor;
    }

    /**
     * Integer division rounded half away from zero for a positive divisor: (350 + 50) / 100 = 4
     * and (-350 - 50) / 100 = -4.
     */
    public static int roundDiv(int n, int divisor) {
        return (n + (n > 0 ? divisor : -divisor) / 2) / divisor;
    }

    /**
     * Sector of direction (r, u), value is int between zero and (octets - 1);
     * sector zero is centered on the positive horizontal axis
     *
     * @param r horizontal
     * @param u vertical
     * @return sector index
     */
    public static int sectorN(int octets, float r, float u, int defaultSector) {
        // A zero vector has no direction, so the caller's default sector is used.
        if (r == 0 && u == 0) {
            return defaultSector;
        }
        return sectorN(octets, MathUtils.atan2(u, r));
    }

    /**
     * Scales the angle in radians to sector units, with octets sectors per full turn. Adding
     * octets keeps the sum non-negative for angles from -π, so the int cast floors, and adding 0.5
     * centres sector zero on angle zero. With 8 sectors, π/2 gives 2 + 8.5 = 10.5, which is cast
     * to 10 and 10 mod 8 = 2; both -π and π land in sector 4.
     */
    public static int sectorN(int octets, double angle) {
        return (((int) (octets * 0.5f * angle / Math.PI + (octets + 0.5d))) % octets);
    }

    public static int sector8(float r, float u, int defaultSector) {
        return sectorN(8, r, u, defaultSector);
    }

    public static int sector32(float r, float u, int defaultSector) {
        return sectorN(32, r, u, defaultSector);
    }

    public static double sq(double value) {
        return value * value;
    }

    public static float sq(float value) {
        return value * value;
    }

    public static int sq(int value) {
        return value * value;
    }

    /**
     * Adding EPSILON first makes values just below an integer snap up to it, so 2.999996 floors to
     * 3. Non-positive values subtract 1 after truncation toward zero, so -0.5 gives -1, -1.0 gives
     * -1 and 0 gives 0.
     */
    public static int floor(float val) {
        float shifted = val + EPSILON;
        return val > 0 ? (int) shifted : (int) (shifted - 1);
    }

    public static int floor(double val) {
        double shifted = val + EPSILON;
        return val > 0 ? (int) shifted : (int) (shifted - 1);
    }

    /**
     * Positive values get 1 added, then EPSILON is removed and the result is truncated toward
     * zero. So 2.1 becomes 3.09999 and gives 3, 2.0 gives 2, and -1.5 gives -1; values within
     * EPSILON above an integer round down to it.
     */
    public static int ceil(float val) {
        val = val > 0 ? val + 1 : val;
        val -= EPSILON;
        return (int) val;
    }

    public static int ceil(double val) {
        val = val > 0 ? val + 1 : val;
        val -= EPSILON;
        return (int) val;
    }

    /**
     * Needs at least one element, since values[0] is read first. Math.max propagates NaN, so any
     * NaN element makes the result NaN.
     */
    public static double max(double[] values) {
        double maxi = values[0];
        for (int i = 1; i < values.length; i++) {
            maxi = Math.max(maxi, values[i]);
        }
        return maxi;
    }

    public static double min(double[] values) {
        double mini = values[0];
        for (int i = 1; i < values.length; i++) {
            mini = Math.min(mini, values[i]);
        }
        return mini;
    }

    public static float max(float[] values) {
        float maxi = values[0];
        for (int i = 1; i < values.length; i++) {
            maxi = Math.max(maxi, values[i]);
        }
        return maxi;
    }

    public static float min(float[] values) {
        float mini = values[0];
        for (int i = 1; i < values.length; i++) {
            mini = Math.min(mini, values[i]);
        }
        return mini;
    }

    /**
     * Same scan for ints; an empty array throws ArrayIndexOutOfBoundsException at values[0].
     */
    public static int min(int[] values) {
        int mini = values[0];
        for (int i = 1; i < values.length; i++) {
            mini = Math.min(mini, values[i]);
        }
        return mini;
    }

    public static int max(int[] values) {
        int maxi = values[0];
        for (int i = 1; i < values.length; i++) {
            maxi = Math.max(maxi, values[i]);
        }
        return maxi;
    }

    public static long max(long[] values) {
        long maxi = values[0];
        for (int i = 1; i < values.length; i++) {
            maxi = Math.max(maxi, values[i]);
        }
        return maxi;
    }

    public static long min(long[] values) {
        long mini = values[0];
        for (int i = 1; i < values.length; i++) {
            mini = Math.min(mini, values[i]);
        }
        return mini;
    }

    /**
     * An empty array yields 0 / 0, which is NaN.
     */
    public static double avg(double[] values) {
        double summa = 0;
        for (double v : values) {
            summa += v;
        }
        return summa / values.length;
    }

    /**
     * divide value in several parts of random size around value / parts, each deviating by up to spread,
     * then rescaled so that the parts sum up to value
     *
     * @param value  the value to divide
     * @param parts  count of result parts
     * @param spread the relative spread of part sizes
     * @param rnd    random source
     * @return array of parts
     */
    public static double[] divideUneven(double value, int parts, float spread, Rnd rnd) {
        // Each raw part is value / parts scaled by 1 plus a draw from rnd.from(-spread, spread).
        // With value 10, parts 2 and draws 0.2 and -0.4, the raw parts are 6 and 3, the scale is
        // 10/9, and the results are about 6.67 and 3.33.
        double totalPart = value / parts;

        double sum = 0d;

        double[] array = new double[parts];

        for (int i = 0; i < parts; i++) {
            array[i] = totalPart * (1f + rnd.from(-spread, spread));
            sum += array[i];
        }

        // The scale comes from the actual sum of the raw parts, so the random deviations cancel
        // out in the total.
        double scale = value / sum;

        double[] array2 = new double[parts];

        for (int i = 0; i < parts; i++) {
            array2[i] = array[i] * scale;
        }
        return array2;
    }

    /**
     * Truncation toward zero keeps the sign: frac(-1.25) is -0.25, not 0.75.
     */
    public static float frac(float value) {
        return value - (int) value;
    }

    /**
     * Both bounds are inclusive: center 5 with delta 2 accepts 3 through 7.
     */
    public static boolean isInDeltaRange(int center, int delta, int value) {
        return center - delta <= value && value <= center + delta;
    }

    public static boolean isInRange(int min, int max, int value) { // a <-- x --> b
        return min <= value && value <= max;
    }

    /**
     * Tests whether center lies in [min, max] widened by delta on both sides, with inclusive
     * bounds.
     */
    public static boolean isInRangeDelta(float min, float max, float center, float delta) { // a <-- x --> b
        return min - delta <= center && center <= max + delta;
    }

    /**
     * Smallest power of two at or above n, and 1 for n up to 1, so 5 gives 8. For n above 2^30 the
     * shift reaches Integer.MIN_VALUE, the number > 0 test ends the loop, and that negative value
     * is returned.
     */
    public static int nextPowerOf2(int n) {
        int number = 1;
        while ((number > 0) && (number < n)) {
            number <<= 1;
        }
        return number;
    }

    /**
     * Java % keeps the dividend's sign, so negative remainders are lifted by one turn, giving [0,
     * 2π); -π/2 becomes 3π/2.
     */
    public static float normDoublePI(double value) {
        double v = value % (Math.PI * 2);
        v = v < 0 ? v + Math.PI * 2 : v;
        return (float) v;
    }

    /**
     * Maps into (-2π, 0] by lowering positive remainders one turn, so 1 becomes 1 - 2π.
     */
    public static float normMinusDoublePI(double value) {
        double v = value % DOUBLE_PI;
        v = v > 0 ? v - DOUBLE_PI : v;
        return (float) v;
    }

    /**
     * After %, the value is within one turn of zero; one turn is added or removed when it falls
     * outside [-π, π], so 3π/2 becomes -π/2.
     */
    public static float normMinusPlusPI(double value) {
        double v = value % (Math.PI * 2);
        return (float) (v < -Math.PI ? v + Math.PI * 2 : (v > Math.PI ? v - Math.PI * 2 : v));
    }

    /**
     * Inclusive window covering circulus + 1 integers, starting at min.
     */
    public static boolean isExceedsFor(int min, int circulus, int value) {
        return min <= value && value <= min + circulus;
    }

    /**
     * Projection parameter of point (x, y) on the segment from (x1, y1) to (x2, y2), clamped to
     * [0, 1]. The first dot product returns 0 when the point projects before the start. dotSum
     * equals |d|² minus that dot product and returns 1 when the projection passes the end. For the
     * segment (0,0)-(10,0) and point (3,5): dot 30, dotSum 70, result 1 - 70/100 = 0.3. A
     * zero-length segment returns 0 at the first check.
     */
    public static float nearestPointPercent(float x, float y, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float x1x = x - x1;
        float y1y = y - y1;
        float ydy = y1y * dy;
        float xdx = x1x * dx;
        if (ydy + xdx <= 0f)
            return 0f;
        float dy1y = dy - y1y;
        float dx1x = dx - x1x;
        float dydy1y = dy1y * dy;
        float dxdx1x = dx1x * dx;
        float dotSum = dydy1y + dxdx1x;
        if (dotSum <= 0f)
            return 1f;
        return 1f - dotSum / (dy * dy + dx * dx);
    }

    public static int sign(float direction) {
        return sign(direction, EPSILON);
    }

    /**
     * Values within eps of zero count as zero. NaN also yields 0, because the comparison fails and
     * casting NaN's signum to int gives 0.
     */
    public static int sign(float direction, float eps) {
        if (Math.abs(direction) <= eps)
            return 0;
        return (int) Math.signum(direction);
    }

    public static int sign(double direction, double eps) {
        if (Math.abs(direction) <= eps)
            return 0;
        return (int) Math.signum(direction);
    }

    /**
     * Unclamped position of progress on start..end, so 25 on 10..20 gives 1.5. Equal start and end
     * give an infinite or NaN result.
     */
    public static double progressExtra(double start, double end, double progress) {
        return (progress - start) / (end - start);
    }

    /**
     * Parabola without scale and with fixed derivative
     * y = 1 - (2 * (x - 0.5))^2
     *
     * @param progress any value between zero and 1.0
     * @return value between zero and 1.0 with zero derivative at 0.5
     */
    public static float Parabola01(float progress) {
        // Maps [0, 1] onto [-1, 1] so that the square is 1 at both ends. The result is 0 at
        // progress 0 and 1 and reaches 1 at 0.5; inputs outside [0, 1] go negative.
        progress = (progress - 0.5f) * 2f;
        return 1f - sq(progress);
    }
}
