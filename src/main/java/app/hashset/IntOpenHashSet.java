/*
 * Stores distinct ints in one power-of-two array with linear probing that walks downward from each
 * key's mixed hash, using freeKey as the marker for an empty slot. add and removeInt probe the
 * same way, removal closes the gap by shifting entries back so lookups never meet a false empty
 * slot, and rehash rebuilds the table at a new capacity. Each structural change bumps modCount,
 * and clear and rehash compare it to catch changes made while they run. The boxed Collection
 * methods unbox and route to these int methods.
 */
package app.hashset;

import com.android.billingclient.api.b0_2;

import app.collect.IntContainer;
import app.collect.SizedContainer;
import app.impl.BulkIntOps;
import app.set.IntElementSet;
import app.util.CollectionHelpers;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public final class IntOpenHashSet extends IntHashTable implements IntElementSet, BulkIntOps
{
    @Override
    public final boolean removeElement(int element)
    {
        return removeInt(element);
    }

    @Override
    public final boolean add(Object o)
    {
        // The cast throws ClassCastException for a non-Integer argument, and unboxing a null
        // throws NullPointerException.
        return this.add(((Integer) o).intValue());
    }

    @Override
    public final boolean addAll(Collection collection)
    {
        // Adding the set to itself is rejected.
        if (this == collection)
        {
            throw new IllegalArgumentException();
        }
        long size;

        // sizeAsLong avoids truncating counts beyond int range; the table is then pre-sized once
        // for the combined count before inserting.
        if (collection instanceof SizedContainer)
        {
            size = ((SizedContainer) collection).sizeAsLong();
        }
        else
        {
            size = collection.size();
        }
        this.ensureCapacity(this.size + size);

        if (collection instanceof IntContainer)
        {
            if (collection instanceof BulkIntOps)
            {
                BulkIntOps c = (BulkIntOps) collection;

                return c.addAllTo(this);
            }
            else
            {
                // Other int containers feed each value to a b0_2 consumer bound to this set, and
                // its a field is returned as the result.
                b0_2 consumer = new b0_2(this);
                ((IntContainer) collection).forEachInt(consumer);

                return consumer.a;
            }
        }
        else
        {
            boolean result = false;
            Iterator iterator = collection.iterator();

            while (iterator.hasNext())
            {
                Integer integer = (Integer) iterator.next();


                // The result is true if at least one element was new; duplicates leave it
                // unchanged, and a null element throws on unboxing.
                result |= this.add(integer.intValue());
            }

            return result;
        }
    }

    @Override
    public final void clear()
    {
        int modCount = this.modCount;

        super.clear();

        // super.clear must raise modCount by exactly one; any other difference throws.
        if (modCount + 1 != this.modCount)
        {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean containsAll(Collection c)
    {
        return CollectionHelpers.containsAll(this, c);
    }

    @Override
    public final boolean equals(Object o)
    {
        return CollectionHelpers.setEquals(this, o);
    }

    @Override
    public final int hashCode()
    {
        return this.setHashCode();
    }

    @Override
    public final boolean removeInt(int k)
    {
        // A key equal to the current empty marker is reported absent.
        if (k != this.freeKey)
        {
            int[] a = this.table;
            int mask = a.length - 1;
            // Starts at the key's home slot; an empty slot there means the key is absent.
            int pos = CollectionHelpers.mix(k) & mask;
            int v = a[pos];

            if (v != k)
            {
                if (v == freeKey)
                {
                    return false;
                }

                found:
                {
                    do
                    {
                        // Probes downward with wraparound, e.g. with mask 7 slot 0 moves to slot
                        // 7, stopping at the key or at the first empty slot.
                        pos = pos - 1 & mask;

                        v = a[pos];

                        if (v == k)
                        {
                            break found;
                        }
                    }
                    while (v != freeKey);

                    return false;
                }
            }

            incrementModCount();

            // Backward-shift deletion: move later entries of the probe chain into the gap
            int gapPos = pos;

            // limit is the distance from gapPos down to lastPos; the scan continues until an empty
            // slot ends the chain, and the last gap is then emptied.
            for (int lastPos = pos, limit = 1; ; )
            {
                lastPos = lastPos - 1 & mask;

                v = a[lastPos];

                if (v == freeKey)
                {
                    a[gapPos] = freeKey;
                    decrementSize();

                    return true;
                }

                // (mix(v) - lastPos) & mask is how far v sits below its home slot; if that is at
                // least limit, its home is at or above the gap, so moving v up keeps it reachable.
                // With mask 7, gap 5 and lastPos 4, a home of 6 gives 2 >= 1 and v moves, while a
                // home of 4 gives 0 and v stays.
                if ((CollectionHelpers.mix(v) - lastPos & mask) >= limit)
                {
                    a[gapPos] = v;

                    gapPos = lastPos;

                    limit = 1;
                }
                else
                {
                    ++limit;

                    if (lastPos == pos + 1)
                    {
                        throw new ConcurrentModificationException();
                    }

                }
            }
        }

        return false;
    }

    @Override
    public final boolean remove(Object o)
    {
        // Unboxing throws for null, and the cast throws for a non-Integer.
        return this.removeInt((Integer)o);
    }

    @Override
    public final boolean removeAll(Collection collection)
    {
        if (collection instanceof IntContainer)
        {
            if (collection instanceof BulkIntOps)
            {
                BulkIntOps c = (BulkIntOps) collection;

                // Delegates to the other collection only when it is smaller than this set;
                // otherwise removeAllInts runs.
                if (c.size() < size)
                {
                    return c.removeAllFrom(this);
                }
            }

            return removeAllInts(this, (IntContainer) collection);
        }
        else
        {
            return removeAllGeneric(this, collection);
        }
    }

    @Override
    public final boolean retainAll(Collection collection)
    {
        return retainAllOf(this, collection);
    }

    @Override
    public final String toString()
    {
        return setToString();
    }

    @Override
    public final void rehash(int newCapacity)
    {
        // The local copy is raised once to match the single ++this.modCount, so any other change
        // during the rebuild, including one made inside allocateTable, makes the final check
        // throw.
        int modCount = this.modCount;

        final int freeKey = this.freeKey;
        final int[] oldMap = this.table;
        ++this.modCount;
        // At the top capacity the threshold is one below the slot count; otherwise it comes from
        // loadFactor.scaleThreshold.
        this.threshold = newCapacity == (1 << 30) ? newCapacity - 1 : this.config.loadFactor.scaleThreshold(newCapacity);
        this.allocateTable(newCapacity);
        ++modCount;
        int[] newMap = this.table;
        int mask = newMap.length - 1;

        // Old keys are placed by the same downward probe into fresh slots; no equality check is
        // needed because the old table already holds each key once.
        for (int i = oldMap.length - 1; i >= 0; --i)
        {
            int key;

            if ((key = oldMap[i]) != freeKey)
            {
                int pos = CollectionHelpers.mix(key) & mask;

                if (newMap[pos] != freeKey)
                {
                    do
                    {
                        pos = pos - 1 & mask;
                    } while (newMap[pos] != freeKey);
                }

                newMap[pos] = key;
            }
        }

        if (modCount != this.modCount)
        {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean add(int k)
    {
        int freeKey = this.freeKey;

        // Storing the empty marker itself first calls changeFreeKey, and the returned value serves
        // as the marker for this insert.
        if (k == freeKey)
        {
            freeKey = this.changeFreeKey();
        }

        int[] a = this.table;
        int hash = CollectionHelpers.mix(k);
        int mask = a.length - 1;
        int pos = hash & mask;
        int v = a[pos];

        // On an occupied home slot, probes downward until the key is found, returning false, or an
        // empty slot takes it.
        if (v != freeKey)
        {
            if (v == k)
            {
                return false;
            }

            do
            {
                pos = pos - 1 & mask;
                v = a[pos];

                if (v == freeKey)
                {
                    incrementModCount();

                    a[pos] = k;
                    // growIfNeeded follows the store, so the new key is counted and may trigger a
                    // rehash into a larger table.
                    growIfNeeded();

                    return true;
                }
            } while (v != k);

            return false;
        }

        incrementModCount();

        a[pos] = k;
        growIfNeeded();

        return true;
    }
}
