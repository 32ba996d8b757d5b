package net.quamefen.snake.common.util;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A seeded random source: the same seed gives the same sequence. A range is a two-element array
 * {min, max}.
 */
public class Rnd {
    private final Random random;

    public Rnd(long seed) {
        this.random = new Random(seed);
    }

    /**
     * True with the given chance (0..1).
     */
    public boolean nextBoolean(float chance) {
        return random.nextFloat() < chance;
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    /**
     * In [0, 1).
     */
    public float nextFloat() {
        return random.nextFloat();
    }

    /**
     * In [0, max).
     */
    public float nextFloat(float max) {
        return random.nextFloat() * max;
    }

    /**
     * In [0, bound).
     */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * Normally distributed around the mean.
     */
    public float nextGaussian(float mean, float deviation) {
        return mean + (float) random.nextGaussian() * deviation;
    }

    /**
     * In [min, max).
     */
    public float from(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * In [min, max], both ends included.
     */
    public int from(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public float fromRange(float[] range) {
        return from(range[0], range[1]);
    }

    public int fromRange(int[] range) {
        return from(range[0], range[1]);
    }

    public long fromRange(long[] range) {
        return range[0] + (long) (random.nextDouble() * (range[1] - range[0] + 1));
    }

    public <T> T fromArray(T[] array) {
        return array[random.nextInt(array.length)];
    }

    public byte fromArray(byte[] array) {
        return array[random.nextInt(array.length)];
    }

    public <T> T fromList(List<T> list) {
        return list.get(random.nextInt(list.size()));
    }

    public void shuffle(List<?> list) {
        Collections.shuffle(list, random);
    }
}
