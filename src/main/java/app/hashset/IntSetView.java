/*
 * Exposes the keys of an IntHashTable as a mutable int set by passing each query, removal and bulk
 * operation to that table. The view holds the table by reference, so changes made through either
 * side show through the other. Insertion is refused, while removal and clear go straight to the
 * table. Iteration uses a key iterator and spliterator over the table, and the iterator is tied to
 * the table's modCount at the moment it is created.
 */
package app.hashset;

import java.util.Collection;
import java.util.Iterator;

public final class IntSetView extends sets.AbstractIntSet implements collections.MutableIntCollection, ResizableSet, containers.IntContainer, sets.IntSet {
    /**
     * Backing table; size reads its size field directly, so the view never keeps a count of its
     * own.
     */
    public final IntHashTable set;

    public IntSetView(IntHashTable set) {
        this.set = set;
    }

    @Override
    public final boolean add(int value) {
        // Every add throws UnsupportedOperationException; only keys that are already in the table
        // can appear in the view.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void forEachInt(functions.IntAction action) {
        this.set.forEachKey(action);
    }

    @Override
    public final boolean containsAllInts(base.IntCollection ints) {
        return this.set.containsAllKeys(ints);
    }

    @Override
    public final void clear() {
        this.set.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.set.contains(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return util.SetMethods.containsAllBoxed(this, collection);
    }

    @Override
    public final boolean removeIntsFrom(containers.IntContainer container) {
        return this.set.removeKeysFrom(container);
    }

    @Override
    public final int hashCode() {
        return this.set.keysHashCode();
    }

    @Override
    public final boolean containsInt(int value) {
        return this.set.containsKey(value);
    }

    @Override
    public final Iterator iterator() {
        return intIterator();
    }

    @Override
    public final boolean removeInt(int value) {
        return this.set.removeKey(value);
    }

    @Override
    public final boolean allMatch(predicates.IntPredicate predicate) {
        return this.set.allKeysMatch(predicate);
    }

    @Override
    public final boolean addIntsTo(IntOpenHashSet target) {
        return this.set.addKeysTo(target);
    }

    @Override
    public final IntSpliterator intSpliterator() {
        return this.set.keySpliterator();
    }

    @Override
    public final boolean remove(Object obj) {
        // The argument is cast and unboxed, so a non-Integer throws ClassCastException and null
        // throws NullPointerException rather than returning false.
        int intValue = ((Integer) obj).intValue();
        return this.set.removeKey(intValue);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        // Boxed collections go through the table's generic path. An int set smaller than this view
        // removes its own ints from the view, so the loop runs over the smaller side. Any other
        // int collection uses removeAllIntKeys.
        if (!(collection instanceof base.IntCollection)) {
            return this.set.removeAllKeys(this, collection);
        }
        if ((collection instanceof sets.IntSet) && ((sets.IntSet) collection).size() < this.set.size) {
            return ((sets.IntSet) collection).removeIntsFrom(this);
        }
        return this.set.removeAllIntKeys(this, (base.IntCollection) collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        return this.set.retainAllKeys(this, collection);
    }

    @Override
    public final int size() {
        return this.set.size;
    }

    @Override
    public final Object[] toArray() {
        return this.set.toArray();
    }

    @Override
    public final String toString() {
        return this.set.keysToString();
    }

    @Override
    public final IntIterator intIterator() {
        IntHashTable table = this.set;
        // The iterator receives the table's current modCount so that it can detect later changes.
        return new IntHashTableKeyIterator(table, table.modCount);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return this.set.toArray(array);
    }
}
