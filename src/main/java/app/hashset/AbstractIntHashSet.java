/*
 * Holds the size, threshold and change counter shared by an open-addressed int hash set, and
 * decides when and how far its table grows. Subclasses supply capacity and rehash; growIfNeeded
 * runs after a key is stored, ensureCapacity before a bulk insert, and both end in rehash with a
 * capacity chosen by doubling or by roundUpCapacity. modCount rises on each structural change so
 * subclasses can detect interference.
 */
package app.hashset;

import app.collect.SizedContainer;

public abstract class AbstractIntHashSet implements ResizableSet, SizedContainer
{
    public int size;
    public HashConfigWrapper config;
    /**
     * Size above which growIfNeeded doubles the table; the subclass's rehash sets it.
     */
    public int threshold;
    public int modCount = 0;

    @Override
    public final boolean isEmpty()
    {
        return size == 0;
    }

    @Override
    public final long sizeAsLong() {
        return size;
    }

    @Override
    public void clear()
    {
        ++modCount;
        size = 0;
    }

    public abstract void rehash(int newSize);

    public final boolean ensureCapacity(long requiredSize)
    {
        // Clamps to int range first, e.g. 3000000000L becomes 2147483647; the negative check
        // follows, so a negative value still throws.
        int minCapacity = (int) Math.min(requiredSize, 2147483647L);

        if (requiredSize < 0L)
        {
            throw new IllegalArgumentException("Min size should be positive, " + requiredSize + " given.");
        }

        // Grows only when the request exceeds the threshold and the rounded capacity beats the
        // current one; returns true only if rehash ran.
        if (minCapacity > this.threshold)
        {
            int rounded = roundUpCapacity(minCapacity);

            if (rounded > this.capacity())
            {
                this.rehash(rounded);

                return true;
            }
        }

        return false;
    }

    public final void incrementModCount()
    {
        ++modCount;
    }

    public final void growIfNeeded()
    {
        // size is counted before the check, so the key just stored is included; at capacity 1 <<
        // 30 the size still rises but the table is not doubled.
        if (++size > threshold)
        {
            int capacity = capacity();

            if (capacity == (1 << 30))
            {
                return;
            }
            else
            {
                rehash(capacity << 1);
            }
        }
    }

    @Override
    public final int size()
    {
        return size;
    }

    public final void decrementSize()
    {
        --size;
    }

    /**
     * Scales the requested size by growFactor and turns it into a power of two between 4 and 1 <<
     * 30.
     */
    public final int roundUpCapacity(int capacity)
    {
        HashConfigWrapper wrapper = this.config;
        int calculatedCapacity = wrapper.growFactor.scale(capacity);

        if (calculatedCapacity <= 4)
            return 4;

        if (calculatedCapacity < (1 << 30))
        {
            // A scaled size that is already a power of two is returned unchanged.
            if (((calculatedCapacity - 1) & calculatedCapacity) == 0)
            {
                return calculatedCapacity;
            }

            // Nearest powers of two below and above the scaled size
            int m = Integer.MIN_VALUE >>> Integer.numberOfLeadingZeros(calculatedCapacity);

            int upper = m << 1;

            // A scaled size of 10 gives m = 8 and upper = 16; upper is 6 away against 2 for m, so
            // 8 is returned unless 8 is below minFactor.scale(capacity); a scaled 12 ties at 4
            // each and takes 16 if 16 is within maxFactor.scale(capacity).
            boolean upperValuesOk = (upper - calculatedCapacity <= calculatedCapacity - m) && upper <= wrapper.maxFactor.scale(capacity);

            return upperValuesOk
                    || m < wrapper.minFactor.scale(capacity) ? upper : m;
        }

        return 1 << 30;
    }
}
