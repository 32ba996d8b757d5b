/*
 * Stores objects in one power-of-two array with open addressing. An element's home slot is d_2.D
 * of its hash code masked by length minus one, and collisions probe downward, wrapping from slot 0
 * to the top. A shared EMPTY sentinel marks free slots, so null can be stored like any element,
 * with its search starting at slot 0. A single removal closes its gap at once by shifting later
 * run members back into the hole, while removeAll and retainAll may leave REMOVED placeholders
 * that shiftBackFrom compacts after the scan. Bulk methods snapshot modCount and throw
 * ConcurrentModificationException if it moved unexpectedly.
 */
package app.hashset;

import com.android.billingclient.api.b0_2;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public final class ObjectHashSet extends AbstractIntHashSet implements collections.MutableObjectCollection, sets.ObjectSet, ResizableSet {
    // Placeholder left in slots freed during bulk removal until they are compacted.
    public static final Object REMOVED = new Object();
    // Marks a slot that holds no element.
    public static final Object EMPTY = new Object();

    /**
     * Each slot holds an element (null included) or EMPTY, and during bulk removal it may briefly
     * hold REMOVED. Every probe masks with length - 1, which requires the length to be a power of
     * two.
     */
    public Object[] table;

    /**
     * Null hashes to 0, which matches the Set hashCode rule and lets rehash and remove place null
     * like any other element.
     */
    public static int hashOf(Object obj) {
        return (obj != null) ? obj.hashCode() : 0;
    }

    @Override
    public final int capacity() {
        return this.table.length;
    }

    @Override
    public final boolean add(Object obj) {
        Object empty = EMPTY;
        Object[] table = this.table;
        int slot;
        if (obj != null) {
            // The home slot is d_2.D of the hash code masked to the table; with 8 slots, a value
            // of 13 lands at 13 & 7 = 5.
            int hash = org.slf4j.helpers.d_2.D(obj.hashCode());
            int mask = table.length - 1;
            slot = hash & mask;
            Object current = table[slot];
            if (current != empty) {
                // Identity is checked before equals, so re-adding the same reference costs no
                // equals call. Finding an equal element leaves the set unchanged and returns
                // false.
                if (current != obj && !obj.equals(current)) {
                    Object probe;
                    do {
                        // Probing steps down one slot at a time and wraps from 0 to length - 1.
                        // The first EMPTY slot ends the run and takes the element, while a match
                        // ends with false.
                        slot = (slot - 1) & mask;
                        probe = table[slot];
                        if (probe == empty) {
                            markModified();
                            table[slot] = obj;
                            growIfNeeded();
                            return true;
                        }
                    } while (probe != obj && !obj.equals(probe));
                    return false;
                }
                return false;
            }
        } else {
            // A null element lives at slot 0 or is probed downwards from there.
            slot = 0;
            Object current = table[0];
            if (current != empty) {
                // Slot 0 holds a non-null element, so null may sit further down the run; meeting a
                // null slot on the way means null is already present.
                if (current != null) {
                    int mask = table.length - 1;
                    Object probe;
                    do {
                        slot = (slot - 1) & mask;
                        probe = table[slot];
                        if (probe == empty) {
                            markModified();
                            table[slot] = null;
                            growIfNeeded();
                            return true;
                        }
                    } while (probe != null);
                }
                return false;
            }
        }
        // This point is reached only when the home slot itself was EMPTY, so the element takes it
        // directly.
        markModified();
        table[slot] = obj;
        growIfNeeded();
        return true;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Adding a set to itself is rejected with IllegalArgumentException before any sizing
        // happens.
        if (this == collection) {
            throw new IllegalArgumentException();
        }
        // Capacity is reserved for the combined size up front, using longSize when available so
        // that a count beyond int range is not cut short. Duplicates make this an upper bound.
        ensureCapacity((collection instanceof base.LongSized ? ((base.LongSized) collection).longSize() : collection.size()) + (long) this.size);
        if (collection instanceof base.ElementSource) {
            if (collection instanceof sets.ObjectSet) {
                // Another ObjectSet pushes its own elements into this set through addAllTo, with
                // no iterator involved.
                return ((sets.ObjectSet) collection).addAllTo(this);
            }
            // The accumulator wraps this set. After forEachAdd, its a field is returned as the
            // flag telling whether anything changed.
            b0_2 accumulator = new b0_2(this);
            ((base.ElementSource) collection).forEachAdd(accumulator);
            return accumulator.a;
        }
        boolean changed = false;
        for (Object obj : collection) {
            changed |= add(obj);
        }
        return changed;
    }

    @Override
    public final void clear() {
        // clearTable must advance modCount by exactly one through super.clear; any other
        // difference throws.
        int expectedModCount = this.modCount + 1;
        clearTable();
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        int index;
        int found = 0;
        Object empty = EMPTY;
        if (obj != null) {
            Object[] table = this.table;
            int hash = org.slf4j.helpers.d_2.D(obj.hashCode());
            int mask = table.length - 1;
            index = hash & mask;
            Object current = table[index];
            // An identity match at the home slot is found at once. An EMPTY home slot proves
            // absence, because an equal element would have been placed at or below its home in an
            // unbroken run.
            if (current != obj) {
                if (current == empty) {
                    index = -1;
                } else if (!obj.equals(current)) {
                    Object probe;
                    do {
                        index = (index - 1) & mask;
                        probe = table[index];
                        if (probe == obj) {
                            break;
                        }
                        if (probe == empty) {
                            index = -1;
                            break;
                        }
                    } while (!obj.equals(probe));
                }
            }
        } else {
            Object[] table = this.table;
            Object first = table[0];
            // Null is looked up from slot 0 as in add. An EMPTY slot in the run means null is
            // absent, and index -1 signals not found.
            if (first == null) {
                index = 0;
            } else if (first == empty) {
                index = -1;
            } else {
                int mask = table.length - 1;
                index = 0;
                Object probe;
                do {
                    index = (index - 1) & mask;
                    probe = table[index];
                    if (probe == null) {
                        break;
                    }
                } while (probe != empty);
                if (probe == empty) {
                    index = -1;
                }
            }
        }
        if (index >= 0) {
            found = 1;
        }
        return found != 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return org.slf4j.helpers.d_2.j(this, collection);
    }

    @Override
    public final void compact() {
    }

    @Override
    public final boolean equals(Object obj) {
        return util.SetMethods.setEquals(this, obj);
    }

    @Override
    public final boolean allContainedIn(sets.ObjectSet other) {
        // An empty set is contained in anything, so other is never consulted. Otherwise each
        // non-EMPTY slot, null included, is tested against other until one is missing.
        if (isEmpty()) {
            return true;
        }
        int expectedModCount = this.modCount;
        boolean allContained = true;
        Object[] table = this.table;
        for (int i = table.length - 1; i >= 0; i--) {
            Object obj = table[i];
            if (obj != EMPTY && !other.contains(obj)) {
                allContained = false;
                break;
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        return allContained;
    }

    @Override
    public final boolean isSupersetOf(androidx.appcompat.widget.l_2 holder) {
        if (isEmpty()) {
            return true;
        }
        int expectedModCount = this.modCount;
        boolean missing = false;
        Object[] table = this.table;
        int index = table.length - 1;
        while (true) {
            if (index >= 0) {
                Object obj = table[index];
                // Each element of this set is tested against the ObjectSet that holder.b is cast
                // to, and the result is true only if none is missing. An empty set returns true
                // without the cast.
                if (obj != EMPTY && !((sets.ObjectSet) holder.b).contains(obj)) {
                    missing = true;
                    break;
                }
                index--;
            } else {
                break;
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        return !missing;
    }

    @Override
    public final boolean addAllTo(ObjectHashSet target) {
        if (isEmpty()) {
            return false;
        }
        int expectedModCount = this.modCount;
        boolean changed = false;
        Object[] table = this.table;
        for (int i = table.length - 1; i >= 0; i--) {
            Object obj = table[i];
            if (obj != EMPTY) {
                // Each element is offered to target and the results are or-ed, so true means
                // target gained at least one element.
                changed |= target.add(obj);
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        return changed;
    }

    @Override
    public final int hashCode() {
        int expectedModCount = this.modCount;
        int hash = 0;
        for (Object obj : this.table) {
            if (obj != EMPTY) {
                // Summing hashOf over all elements makes the result independent of slot order and
                // matches the Set hashCode rule, with null counting as 0.
                hash += hashOf(obj);
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        return hash;
    }

    @Override
    public final Iterator iterator() {
        // The iterator receives the current modCount so that it can detect later changes to the
        // set.
        return new ObjectHashSetIterator(this, this.modCount);
    }

    @Override
    public final void forEachAdd(b0_2 accumulator) {
        if (isEmpty()) {
            return;
        }
        int expectedModCount = this.modCount;
        Object[] table = this.table;
        for (int i = table.length - 1; i >= 0; i--) {
            Object obj = table[i];
            if (obj != EMPTY) {
                boolean changed = accumulator.a;
                // The accumulator's b is cast to ObjectHashSet and receives each element. Its a is
                // or-ed with every add result, so it stays true once any add has changed the set.
                accumulator.a = ((ObjectHashSet) accumulator.b).add(obj) | changed;
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean removeAllFrom(collections.MutableObjectCollection target) {
        // Nothing can be removed when either side is empty, so false comes back without a scan.
        if (isEmpty() || target.isEmpty()) {
            return false;
        }
        int expectedModCount = this.modCount;
        boolean changed = false;
        Object[] table = this.table;
        for (int i = table.length - 1; i >= 0; i--) {
            Object obj = table[i];
            if (obj != EMPTY) {
                // Each of this set's elements is removed from target, and the result is true if at
                // least one remove changed target.
                changed |= target.remove(obj);
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        return changed;
    }

    @Override
    public final boolean remove(Object obj) {
        Object empty = EMPTY;
        Object[] table = this.table;
        int mask = table.length - 1;
        int slot;
        if (obj != null) {
            // This is the same search as contains, but it stops at the slot of the match so that
            // removal can start from there.
            slot = org.slf4j.helpers.d_2.D(obj.hashCode()) & mask;
            Object current = table[slot];
            if (current != obj) {
                if (current == empty) {
                    return false;
                }
                if (!obj.equals(current)) {
                    Object probe;
                    do {
                        slot = (slot - 1) & mask;
                        probe = table[slot];
                        if (probe == obj) {
                            break;
                        }
                        if (probe == empty) {
                            return false;
                        }
                    } while (!obj.equals(probe));
                }
            }
        } else {
            slot = 0;
            Object current = table[0];
            if (current != null) {
                if (current == empty) {
                    return false;
                }
                Object probe;
                do {
                    slot = (slot - 1) & mask;
                    probe = table[slot];
                    if (probe == null) {
                        break;
                    }
                } while (probe != empty);
                if (probe == empty) {
                    return false;
                }
            }
        }
        markModified();
        // Shift following entries back into the hole until an empty slot ends the run.
        while (true) {
            // Each pass fills the current hole. The scan walks down from it, and the first entry
            // whose probe distance reaches the gap moves up, leaving its old slot as the next
            // hole.
            int hole = slot;
            int distance = 1;
            while (true) {
                slot = (slot - 1) & mask;
                Object next = table[slot];
                if (next == empty) {
                    table[hole] = empty;
                    decrementSize();
                    return true;
                }
                // ((home - slot) & mask) is how far the entry sits below its home. It may move
                // into the hole only if that distance reaches the gap; otherwise it would land
                // above its home and no search would reach it. Example with 8 slots and the hole
                // at 5: an entry at 4 with home 4 has distance 0 < 1 and stays, while an entry at
                // 3 with home 5 has distance 2 >= 2, moves to 5, and makes 3 the hole.
                if (((org.slf4j.helpers.d_2.D(hashOf(next)) - slot) & mask) >= distance) {
                    table[hole] = next;
                    break;
                }
                distance++;
            }
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        if (collection instanceof sets.ObjectSet) {
            sets.ObjectSet other = (sets.ObjectSet) collection;
            // When the other set is smaller, iterating it and removing its elements from this set
            // takes fewer lookups than scanning this whole table.
            if (other.size() < this.size) {
                other.compact();
                base.Marker marker = base.Marker.INSTANCE;
                if (marker.equals(marker)) {
                    return other.removeAllFrom(this);
                }
            }
        }
        if (this == collection) {
            throw new IllegalArgumentException();
        }
        if (isEmpty() || collection.isEmpty()) {
            return false;
        }
        // Each markModified below is paired with expectedModCount++, so the final check throws
        // only for changes made elsewhere, for example by collection.contains.
        int expectedModCount = this.modCount;
        Object[] table = this.table;
        int mask = table.length - 1;
        int index = table.length - 1;
        boolean changed = false;
        // firstRemoved stays -1 while each removal is closed by an immediate backward shift. Once
        // a shift would need an entry from above the hole, firstRemoved records where deferred
        // compaction starts, and later removals only leave REMOVED.
        int firstRemoved = -1;
        for (; index >= 0; index--) {
            Object obj = table[index];
            Object empty = EMPTY;
            if (obj != empty && collection.contains(obj)) {
                markModified();
                expectedModCount++;
                Object removed = REMOVED;
                // The first removals are closed at once by backward shifting, as in remove, and
                // resume keeps the slot where the outer scan continues.
                if (firstRemoved < 0) {
                    int distance = 1;
                    int hole = index;
                    int resume = hole;
                    while (true) {
                        index = (index - 1) & mask;
                        Object next = table[index];
                        if (next == empty) {
                            table[hole] = empty;
                            decrementSize();
                            index = resume;
                            break;
                        }
                        if (((org.slf4j.helpers.d_2.D(hashOf(next)) - index) & mask) >= distance) {
                            // An entry at a higher index than the hole was reached by wrapping
                            // past slot 0 to the top of the table.
                            if (index > hole) {
                                // The run wraps around; leave a placeholder and compact afterwards.
                                table[hole] = removed;
                                index = resume;
                                firstRemoved = index;
                                break;
                            }
                            // Revisit the current slot once an element was shifted into it.
                            if (hole == resume) {
                                // Example: removing at 6 and shifting an element from 4 into 6
                                // sets resume to 7, so after the for loop's decrement the scan
                                // tests slot 6 again.
                                resume++;
                            }
                            table[hole] = next;
                            // The gap restarts at 1 from the new hole, which is the slot just
                            // vacated.
                            distance = 1;
                            hole = index;
                        } else {
                            distance++;
                        }
                    }
                } else {
                    // The slot is only marked here; the size is reduced when shiftBackFrom clears
                    // the placeholder.
                    table[index] = removed;
                }
                changed = true;
            }
        }
        if (firstRemoved >= 0) {
            // Compaction runs once, from firstRemoved down to slot 0, after every containment
            // check is done.
            shiftBackFrom(firstRemoved);
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        if (this == collection) {
            throw new IllegalArgumentException();
        }
        if (isEmpty()) {
            return false;
        }
        // Retaining against an empty collection empties the set, which counts as a change.
        if (collection.isEmpty()) {
            clear();
            return true;
        }
        int expectedModCount = this.modCount;
        Object[] table = this.table;
        int mask = table.length - 1;
        int index = table.length - 1;
        boolean changed = false;
        int firstRemoved = -1;
        for (; index >= 0; index--) {
            Object obj = table[index];
            Object empty = EMPTY;
            // This mirrors removeAll, removing the elements the collection does not contain; the
            // hole shifting, resume and firstRemoved rules are the same.
            if (obj != empty && !collection.contains(obj)) {
                markModified();
                expectedModCount++;
                Object removed = REMOVED;
                if (firstRemoved < 0) {
                    int distance = 1;
                    int hole = index;
                    int resume = hole;
                    while (true) {
                        index = (index - 1) & mask;
                        Object next = table[index];
                        if (next == empty) {
                            table[hole] = empty;
                            decrementSize();
                            index = resume;
                            break;
                        }
                        if (((org.slf4j.helpers.d_2.D(hashOf(next)) - index) & mask) >= distance) {
                            if (index > hole) {
                                // The run wraps around; leave a placeholder and compact afterwards.
                                table[hole] = removed;
                                index = resume;
                                firstRemoved = index;
                                break;
                            }
                            // Revisit the current slot once an element was shifted into it.
                            if (hole == resume) {
                                resume++;
                            }
                            table[hole] = next;
                            distance = 1;
                            hole = index;
                        } else {
                            distance++;
                        }
                    }
                } else {
                    table[index] = removed;
                }
                changed = true;
            }
        }
        if (firstRemoved >= 0) {
            shiftBackFrom(firstRemoved);
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        return changed;
    }

    @Override
    public final Object[] toArray() {
        // The result is sized from size, and elements are copied from the highest slot down, the
        // same order the other scans in this class use.
        int count = this.size;
        Object[] result = new Object[count];
        if (count == 0) {
            return result;
        }
        int expectedModCount = this.modCount;
        Object[] table = this.table;
        int index = table.length - 1;
        int filled = 0;
        while (true) {
            if (index < 0) {
                break;
            }
            Object obj = table[index];
            if (obj != EMPTY) {
                result[filled] = obj;
                filled++;
            }
            index--;
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        return result;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        int expectedModCount = this.modCount;
        Object[] table = this.table;
        int appended = 0;
        for (int i = table.length - 1; i >= 0; i--) {
            Object obj = table[i];
            if (obj != EMPTY) {
                // Each element is written as a leading space, the element and a comma, and a
                // self-reference prints as text instead of recursing. Elements a and b give " a,
                // b,", whose ends are later replaced to form "[a, b]".
                sb.append(' ');
                sb.append(obj == this ? "(this Collection)" : obj);
                sb.append(',');
                if (++appended == 8) {
                    // Estimate the final length from the first eight elements.
                    int estimate = this.size / 8 * sb.length();
                    // Half again is added as margin: with 80 elements and 40 characters after
                    // eight, the estimate is 400 and a capacity of 600 is reserved.
                    sb.ensureCapacity(estimate / 2 + estimate);
                }
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        // A non-empty set always leaves a leading space and a trailing comma here to overwrite.
        sb.setCharAt(0, '[');
        sb.setCharAt(sb.length() - 1, ']');
        return sb.toString();
    }

    @Override
    public final void rehash(int newCapacity) {
        int modCountBefore = this.modCount;
        Object[] oldTable = this.table;
        // modCount is advanced once here and expectedModCount matches it, so the check after
        // reinsertion reports only changes made outside this method.
        this.modCount = modCountBefore + 1;
        // At the largest capacity the threshold sits one below the table size.
        this.threshold = newCapacity == 1073741824 ? newCapacity - 1 : sizing.HashSizing.thresholdFor(newCapacity);
        allocate(newCapacity);
        int expectedModCount = modCountBefore + 1;
        Object[] newTable = this.table;
        int mask = newTable.length - 1;
        for (int i = oldTable.length - 1; i >= 0; i--) {
            Object obj = oldTable[i];
            Object empty = EMPTY;
            // Elements in the old table are distinct, so each is placed at the first EMPTY slot
            // from its home downward with no equality checks.
            if (obj != empty) {
                int slot = org.slf4j.helpers.d_2.D(hashOf(obj)) & mask;
                if (newTable[slot] != empty) {
                    do {
                        slot = (slot - 1) & mask;
                    } while (newTable[slot] != empty);
                }
                newTable[slot] = obj;
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Every slot starts as EMPTY, because a plain array of nulls would read as stored null
     * elements.
     */
    public final void allocate(int capacity) {
        Object[] newTable = new Object[capacity];
        this.table = newTable;
        Arrays.fill(newTable, EMPTY);
    }

    public final void clearTable() {
        // super.clear runs first, then every slot is reset to EMPTY while the array keeps its
        // length.
        super.clear();
        Arrays.fill(this.table, EMPTY);
    }

    // Compacts the REMOVED placeholders from the given index downwards.
    public final void shiftBackFrom(int index) {
        // Scans from index down to 0. Each REMOVED placeholder becomes a hole that is filled by
        // backward shifting until an EMPTY slot closes the run, and that close does the one size
        // decrement owed for the placeholder.
        Object[] table = this.table;
        int mask = table.length - 1;
        for (; index >= 0; index--) {
            Object obj = table[index];
            Object removed = REMOVED;
            if (obj == removed) {
                int probe = index;
                int hole = probe;
                int distance = 1;
                while (true) {
                    probe = (probe - 1) & mask;
                    Object next = table[probe];
                    Object empty = EMPTY;
                    if (next == empty) {
                        table[hole] = empty;
                        decrementSize();
                        break;
                    }
                    // Other placeholders in the run are never moved into the hole. They count as
                    // occupied, only widen the gap, and are handled when the outer loop reaches
                    // them.
                    if (next != removed && ((org.slf4j.helpers.d_2.D(hashOf(next)) - probe) & mask) >= distance) {
                        table[hole] = next;
                        distance = 1;
                        hole = probe;
                        continue;
                    }
                    distance++;
                }
            }
        }
    }

    @Override
    public final Object[] toArray(Object[] array) {
        int count = this.size;
        if (array.length < count) {
            // A too-small array is replaced by a new one of the same component type with exactly
            // size elements.
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        }
        int filled = 0;
        if (count == 0) {
            if (array.length > 0) {
                // With no elements, the first slot is set to null when it exists, marking the end
                // for the caller.
                array[0] = null;
            }
            return array;
        }
        int expectedModCount = this.modCount;
        Object[] table = this.table;
        for (int i = table.length - 1; i >= 0; i--) {
            Object obj = table[i];
            if (obj != EMPTY) {
                array[filled] = obj;
                filled++;
            }
        }
        if (expectedModCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
        // When the array has room beyond the elements, the slot right after them is set to null as
        // an end marker.
        if (array.length > filled) {
            array[filled] = null;
        }
        return array;
    }
}
