/*
 * Collects float samples into a fixed-width histogram over [min, max], keeping a running sum and
 * count, and answers average and approximate percentile queries from those buckets. consume
 * updates all three together, percentile reads bucket edges through bound, and reset clears the
 * samples while keeping the range and bucket count.
 */
package net.quamefen.snake.common.util;

import java.util.Arrays;

import net.quamefen.snake.common.Panic;

public class Statistics {

    private float sum = 0f;
    private int total = 0;
    private final int intervals;
    private final int[] counts;

    private final float min;
    private final float max;

    public Statistics(float min, float max, int intervals) {
        this.min = min;
        this.max = max;
        this.intervals = intervals;
        this.counts = new int[intervals];
    }

    /**
     * Values at or below min go to bucket 0 and values at or above max go to the last bucket.
     * Otherwise, with min 0, max 100 and 10 intervals, x = 37 gives 37 * 10 / 100, which is bucket
     * 3.
     */
    private int index(float x) {
        if(x <= min) {
            return 0;
        } else if(x >= max) {
            return intervals - 1;
        } else {
            return (int) ((x - min) * intervals / (max - min));
        }
    }

    /**
     * Gives the lower edge of bucket i; bound(intervals) equals max, so bound(i + 1) is the upper
     * edge of bucket i.
     */
    private float bound(int i) {
        return min + (max - min) * i / intervals;
    }

    public void consume(float x) {
        int index = index(x);
        counts[index]++;
        sum += x;
        total++;
    }

    /**
     * With no samples this is 0f / 0, which is NaN.
     */
    public float getAvg() {
        return sum / total;
    }

    public int getTotal() {
        return total;
    }

    public float percentile(float x) {
        if(total <= 0) {
            return 0;
        }
        if(x <= 0) {
            int i = 0;
            while(i < intervals && counts[i] <= 0) {
                i++;
            }
            if(i < intervals) {
                return bound(i);
            } else {
                throw Panic.shouldNeverReachHere();
            }
        }
        if(x >= 1) {
            int i = intervals;
            while(--i >= 0 && counts[i] <= 0);
            if(i >= 0) {
                return bound(i + 1);
            } else {
                throw Panic.shouldNeverReachHere();
            }
        }
        // Adds whole buckets until their running count reaches x * total, leaving i at the bucket
        // that holds the percentile, then blends that bucket's edges by how far into its count the
        // target falls. With min 0, max 10, 2 intervals and counts {2, 2}, x = 0.5 stops at i = 0
        // with sumBelowBorder 2 and returns (5*2 + 0*0) / 2 = 5; x = 0.25 returns (5*1 + 0*1) / 2
        // = 2.5.
        float percentileInUnits = x * total;
        float sumBelowBorder = 0;
        int i = -1;
        while(percentileInUnits > sumBelowBorder) {
            sumBelowBorder += counts[++i];
        }
        // linear interpolation between the bounds of the interval containing the percentile
        float upBound = bound(i + 1) * (percentileInUnits - sumBelowBorder + counts[i]);
        float lowBound = bound(i) * (sumBelowBorder - percentileInUnits);
        return (upBound + lowBound) / counts[i];
    }

    public void reset() {
        sum = 0f;
        total = 0;
        Arrays.fill(counts, 0);
    }
}
