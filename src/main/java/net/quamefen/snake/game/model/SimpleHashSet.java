/*
 * Implements an open-addressing hash set with linear probing. Elements sit directly in an Object
 * array where null marks an empty slot, so every probe run ends at the first null. Slots come from
 * the HashProvider's hash rather than hashCode, while membership is decided with equals. add grows
 * the table through resize so that size times three stays within its length, remove closes the gap
 * it leaves through closeDeletion, and containsHash and visitAllByHash search by hash alone.
 */
package net.quamefen.snake.game.model;

import java.util.Arrays;

import net.quamefen.snake.common.util.M;

final public class SimpleHashSet<T> {
    private final static int MINIMUM_CAPACITY = 4;
    private final static int MAXIMUM_CAPACITY = 0x20000000;

    private final Grid.HashProvider<T> hashProvider;

    private int size;
    private Object[] table;

    public SimpleHashSet(Grid.HashProvider<T> hashProvider, int capacity) {
        this.hashProvider = hashProvider;
		// For an expected size of 10, 3 × 10 = 30 and highestOneBit gives 16, which goes to
		// M.clamp with the two capacity constants.
		table = new Object[capacity(capacity)];
	}

    private static int capacity(int expectedMaxSize) {
		return M.clamp(
				Integer.highestOneBit(expectedMaxSize + (expectedMaxSize << 1)),
				MINIMUM_CAPACITY,
				MAXIMUM_CAPACITY
		);
	}

    /**
     * Performs backward-shift deletion. It walks forward from the emptied slot until it reaches a
     * null. An entry is moved into the gap when the gap lies cyclically between the entry's home
     * slot and its current slot, because otherwise a later lookup would stop at the gap and miss
     * it. With length 8 and slot 6 emptied, an entry at 7 whose home is 6 moves to 6, while an
     * entry at 0 whose home is 7 stays put.
     */
    private void closeDeletion(int removedIdx) {
        int i = removedIdx;
        Object cur;
        Object[] table = this.table;
        final int length = table.length;
        while (true) {
            i = nextRotatingIndex(i, length);
            cur = table[i];
            if (cur == null)
                break;
            int pos = hashIndex(hashProvider.hash((T) cur), length);
            if ((i < pos && (pos <= removedIdx || removedIdx <= i)) ||
                (pos <= removedIdx && removedIdx <= i)) {
                table[removedIdx] = cur;
                table[i] = null;
                // The moved entry leaves a new gap, so the scan continues with that slot as the
                // one to fill.
                removedIdx = i;
            }
        }
    }

    /**
     * If twice the passed size is more than the current capacity, grows the table to that size and returns true.
     * Returns false otherwise.
     */
    private boolean resize(int expectedSize) {
        expectedSize <<= 1;
        int currentCapacity = table.length;
        // At 0x40000000 slots the table stops growing and add fills it in place; the exception is
        // raised instead once size reaches 0x1FFFFFFF.
        if (currentCapacity == 0x40000000) {
            if (this.size == 0x1FFFFFFF) {
                throw new IllegalStateException("At max capacity");
            }
            return false;
        }
        if (currentCapacity >= expectedSize) {
            return false;
        }
        final Object[] oldTable = this.table;

        final Object[] newTable = new Object[expectedSize];
        for (int i = 0, oldLength = oldTable.length; i < oldLength; i++) {
            Object k = oldTable[i];
            if (k != null) {
                // Each old slot is cleared as it is moved, and entries are reinserted by probing
                // alone with no equals checks, since they are already distinct.
                oldTable[i] = null;

                int pos = hashIndex(hashProvider.hash((T) k), expectedSize);
                while (newTable[pos] != null) {
                    pos = nextRotatingIndex(pos, expectedSize);
                }
                newTable[pos] = k;
            }
        }
        this.table = newTable;
        return true;
    }

    public boolean add(T toAdd) {
        int hash = hashProvider.hash(toAdd);
        // The outer loop retries after a resize, because the probe index was computed for the old
        // table.
        while (true) {
            Object[] tempTable = this.table;
            int length = tempTable.length;
            int index = hashIndex(hash, length);
            Object v;
            while ((v = tempTable[index]) != null) {
                if (toAdd.equals(v)) {
                    return false;
                }
                index = nextRotatingIndex(index, length);
            }
            int size = this.size + 1;
            // Grows when the new size times three would exceed the length: with length 16 and size
            // 5, the new size 6 gives 18 > 16, so the table doubles to 32 and the loop probes
            // again.
            if (size * 3 > length) {
                // resize returns false only when it cannot grow, and the element then goes into
                // the slot already found.
                if (!resize(length)) {
                    tempTable[index] = toAdd;
                    this.size = size;
                    return true;
                }
            } else {
                tempTable[index] = toAdd;
                this.size = size;
                return true;
            }
        }
    }

    public void clear() {
        Arrays.fill(table, null);
        size = 0;
    }

    public boolean contains(T toFind) {
        Object[] table = this.table;
        int length = table.length;
        int index = hashIndex(hashProvider.hash(toFind), length);
        Object v;
        while ((v = table[index]) != null) {
            if (v.equals(toFind)) {
                return true;
            }
            index = nextRotatingIndex(index, length);
        }
        return false;
    }

    /**
     * Matches on hash value alone, starting at that hash's home slot, so it can report true for an
     * element that equals nothing passed in.
     */
    public boolean containsHash(int hash) {
        Object[] table = this.table;
        int length = table.length;
        int index = hashIndex(hash, length);
        Object v;
        while ((v = table[index]) != null) {
            if (hashProvider.hash((T) v) == hash) {
                return true;
            }
            index = nextRotatingIndex(index, length);
        }
        return false;
    }

    public boolean isEmpty() {
		return this.size == 0;
	}

	public boolean remove(T toFind) {
        Object[] table = this.table;
        int length = table.length;

        final Grid.HashProvider<T> hashProvider = this.hashProvider;
        int index = hashIndex(hashProvider.hash(toFind), length);
        Object v;
        while ((v = table[index]) != null) {
            if (v.equals(toFind)) {
                this.size--;
                table[index] = null;
                closeDeletion(index);
                return true;
            }
            index = nextRotatingIndex(index, length);
        }
        return false;
	}

    public int size() {
        return this.size;
    }

    /**
     * Visits, in probe order, each entry whose hash equals the given one, and returns true as soon
     * as the visitor returns true. It returns false when the run ends at an empty slot.
     */
    public boolean visitAllByHash(int hash, Grid.EntityVisitor<T> visitor) {
        Object[] table = this.table;
        int length = table.length;
        int index = hashIndex(hash, length);
        Object v;
        while ((v = table[index]) != null) {
            if (hashProvider.hash((T) v) == hash) {
                if (visitor.visit((T) v)) {
                    return true;
                }
            }
            index = nextRotatingIndex(index, length);
        }
        return false;
    }

    private static int hashIndex(int hash, int capacity) {
        // Masking with capacity - 1 picks a slot only when the capacity is a power of two;
        // multiplying by 31 spreads hashes that differ only in high bits.
        return hash * 31 & (capacity-1);
    }

    private static int nextRotatingIndex(int index, int capacity) {
        index++;
        return index < capacity
                ? index
                : 0;
    }
}
