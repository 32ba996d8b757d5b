/*
 * Maps a Comparable source value to a target by searching parallel arrays of ascending sample
 * points. The base class holds the sources and targets arrays and requires equal lengths. Lineral
 * blends the targets of the two neighbouring samples linearly, using the arithmetic its subclasses
 * supply through sub, mul, div and add. PiecewiseConstant returns the target at the left end of
 * the segment found. Int2Int and Int2Double supply that arithmetic for integer sources.
 */
package net.quamefen.snake.common.util;

import net.quamefen.snake.common.BadException;

@Deprecated
public abstract class Interpolation<S extends Comparable<S>, T> {

    public abstract T interpolate(S source);

    /**
     * Parallel arrays in which targets[k] belongs to sources[k]; the lookups scan for the first
     * source not below the input, so sources must be ascending.
     */
    public final S[] sources;
    public final T[] targets;

    public Interpolation() {
        sources = null;
        targets = null;
    }

    public Interpolation(S[] sources, T[] values) {
        if(sources.length != values.length) {
            throw BadException.die("lengths should be equal");
        }
        this.sources = sources;
        this.targets = values;
    }

    /**
     * Examples: ZERO
     */
    @Deprecated
    public static class Int2Int extends Lineral<Integer, Integer> {

        /**
         * Both targets are 0, so the linear formula gives 0 for every input, including inputs
         * outside [0, 1].
         */
        public static final Int2Int ZERO = new Int2Int(
            new Integer[]{0, 1},
            new Integer[]{0, 0}
        );

        public Int2Int() {
        }

        public Int2Int(Integer[] sources, Integer[] values) {
            super(sources, values);
        }

        @Override
        public Integer sub(Integer a, Integer b) {
            return a - b;
        }

        @Override
        public Integer mul(Integer k, Integer val) {
            return k * val;
        }

        @Override
        public Integer div(Integer val, Integer k) {
            return M.roundDiv(val, k);
        }

        @Override
        public Integer add(Integer val1, Integer val2) {
            return val1 + val2;
        }
    }

    @Deprecated
    public static class Int2Double extends Lineral<Integer, Double> {

        /**
         * Equal end targets cancel in the formula, (v*deltaNext + v*deltaPrev) / delta = v, so
         * ZERO gives 0.0 everywhere and ONE gives 1.0 everywhere.
         */
        public static final Int2Double ZERO = new Int2Double(
            new Integer[]{0, 1},
            new Double[]{0d, 0d}
        );

        public static final Int2Double ONE = new Int2Double(
            new Integer[]{0, 1},
            new Double[]{1d, 1d}
        );

        public Int2Double() {
        }

        public Int2Double(Integer[] sources, Double[] values) {
            super(sources, values);
        }

        @Override
        public Integer sub(Integer a, Integer b) {
            return a - b;
        }

        @Override
        public Double mul(Integer k, Double val) {
            return k * val;
        }

        @Override
        public Double div(Double val, Integer k) {
            return val / k;
        }

        @Override
        public Double add(Double val1, Double val2) {
            return val1 + val2;
        }
    }

    /**
     * For values {yi}, {xi} xi < xi+1, ti in [xi, xi+1] compute
     * yt = { [ yi(xi+1 - t) + yi+1(t - xi) ] / (xi+1  - xi) } (linear interpolation)
     */
    @Deprecated
    public static abstract class Lineral<S extends Comparable<S>, T> extends Interpolation<S, T> {

        public Lineral() {
        }

        public Lineral(S[] sources, T[] values) {
            super(sources, values);
            // interpolate always reads both sources[i - 1] and sources[i], so at least two points
            // are needed.
            if(sources.length < 2) {
                throw BadException.die("should have at least 2 points");
            }
        }

        @Override
        public T interpolate(S t) {
            // Finds the first sample not below t, then clamps i into [1, length - 1], so inputs
            // before the first sample or after the last reuse the first or last segment and are
            // extrapolated along it.
            int i = 0;
            while(i < sources.length && sources[i].compareTo(t) < 0) {
                i++;
            }
            if(i == sources.length) {
                i = sources.length - 1;
            }
            if(i == 0) {
                i = 1;
            }
            // With sources {0, 10} and targets {0, 100}, t = 3 gives i = 1, deltaNext 7, deltaPrev
            // 3, leftSum 0*7 + 100*3 = 300 and delta 10, so the result is 30. For t = 15, i is
            // clamped back to 1, giving deltaNext -5 and a result of 1500 / 10 = 150.
            S deltaNext = sub(sources[i], t);
            S deltaPrev = sub(t, sources[i - 1]);
            T leftSum = add(mul(deltaNext, targets[i - 1]), mul(deltaPrev, targets[i]));
            S delta = sub(sources[i], sources[i - 1]);
            return div(leftSum, delta);
        }

        /**
         * In these hooks, sub gives a difference in source units, mul scales a target by such a
         * difference, add sums two targets and div divides a target sum by the segment width.
         */
        public abstract S sub(S a, S b);
        public abstract T mul(S k, T val);
        public abstract T div(T val, S k);
        public abstract T add(T val1, T val2);
    }

    @Deprecated
    public static class PiecewiseConstant<S extends Comparable<S>, T> extends Interpolation<S, T> {

        public PiecewiseConstant() {
        }

        public PiecewiseConstant(S[] sources, T[] values) {
            super(sources, values);
        }

        @Override
        public T interpolate(S t) {
            // Uses the same search and clamping as Lineral.interpolate and returns the segment's
            // left target. With sources {0, 10, 20} and targets {a, b, c}, t = 5 and t = 10 give
            // a, t = 15 gives b, and t = 25 clamps to i = 2 and also gives b.
            int i = 0;
            while(i < sources.length && sources[i].compareTo(t) < 0) {
                i++;
            }
            if(i == sources.length) {
                i = sources.length - 1;
            }
            if(i == 0) {
                i = 1;
            }
            return targets[i - 1];
        }
    }
}
