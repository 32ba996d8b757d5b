/*
 * Stores elements in an open-addressing table with linear probing, using a supplied hash provider
 * for slot choice and equals for identity. add grows the table by doubling once it would be more
 * than a third full, so every lookup loop is sure to reach an empty slot and stop. remove shifts
 * later cluster members back into the freed slot instead of leaving markers, so lookups can keep
 * stopping at the first null. containsHash and visitAllByHash match on the provider's hash alone,
 * not on equals.
 */
package net.garlelor.snake.game.model;

import java.util.Arrays;

import net.garlelor.snake.common.util.M;

/**
 * Simple open-addressing hash set with linear probing.
 */
public final class SimpleHashSet<T> {
    private static final int MAXIMUM_CAPACITY = 1 << 29;
    private static final int MINIMUM_CAPACITY = 4;
    private final Grid.HashProvider<T> hashProvider;
    /**
     * Length is always a power of two, which hashIndex relies on for its bit mask.
     */
    private Object[] table;
    private int size;

    public SimpleHashSet(Grid.HashProvider<T> hashProvider, int expectedSize) {
        this.hashProvider = hashProvider;
        this.table = new Object[capacity(expectedSize)];
    }

    public boolean add(T element) {
        int key = hashProvider.hash(element);
        while(true) {
            Object[] tab = this.table;
            int length = tab.length;
            for(int index = hashIndex(key, length);; index = nextRotatingIndex(index, length)) {
                Object value = tab[index];
                if(value == null) {
                    int n = this.size + 1;
                    // Grows when size*3 would exceed the length; with length 16, adding the 6th
                    // element (18 > 16) triggers a resize to 32.
                    if((n << 1) + n > length && this.resize(length)) {
                        // trigger recalculation of table and its state
                        break;
                    }
                    tab[index] = element;
                    this.size = n;
                    return true;
                }

                if(element.equals(value)) {
                    return false;
                }
            }
        }
    }

    public void clear() {
        Arrays.fill(this.table, null);
        this.size = 0;
    }

    public boolean contains(T element) {
        Object[] tab = this.table;
        int length = tab.length;
        int key = hashProvider.hash(element);
        int index = hashIndex(key, length);

        while(true) {
            Object value = tab[index];
            if(value == null) {
                return false;
            }
            if(value.equals(element)) {
                return true;
            }

            index = nextRotatingIndex(index, length);
        }
    }

    public boolean containsHash(int hash) {
        Object[] tab = this.table;
        int length = tab.length;
        int index = hashIndex(hash, length);

        while(true) {
            Object value = tab[index];
            if(value == null) {
                return false;
            }
            if(hashProvider.hash((T) value) == hash) {
                return true;
            }

            index = nextRotatingIndex(index, length);
        }
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    public boolean remove(T element) {
        Object[] tab = this.table;
        int length = tab.length;
        int key = hashProvider.hash(element);
        int index = hashIndex(key, length);

        while(true) {
            Object value = tab[index];
            if(value == null) {
                return false;
            }
            if(value.equals(element)) {
                --this.size;
                tab[index] = null;
                this.closeDeletion(index);
                return true;
            }

            index = nextRotatingIndex(index, length);
        }
    }

    public int size() {
        return this.size;
    }

    /**
     * Calls the visitor for each entry in the probe run whose provider hash equals the given hash,
     * stopping with true as soon as the visitor returns true; reaching an empty slot returns
     * false.
     */
    public boolean visitAllByHash(int hash, Grid.EntityVisitor<T> visitor) {
        Object[] tab = this.table;
        int length = tab.length;
        int index = hashIndex(hash, length);

        while(true) {
            Object value = tab[index];
            if(value == null) {
                return false;
            }
            if(hashProvider.hash((T) value) == hash) {
                if (visitor.visit((T) value)) {
                    return true;
                }
            }

            index = nextRotatingIndex(index, length);
        }
    }

    private static int nextRotatingIndex(int index, int length) {
        return ++index >= length?0:index;
    }

    /**
     * Sizes the table to the highest power of two not above three times the expected size, clamped
     * to [4, 2^29]; expectedSize 10 gives 30, so 16.
     */
    private static int capacity(int expectedSize) {
        return M.clamp(Integer.highestOneBit(expectedSize + (expectedSize << 1)), MINIMUM_CAPACITY, MAXIMUM_CAPACITY);
    }

    private static int hashIndex(int hash, int length) {
        // Scrambles the hash by multiplying by 31 before masking; hash 5 with length 16 gives 155
        // & 15 = 11.
        return hash * 31 & length - 1;
    }

    /**
     * Backward-shift deletion: walks the cluster after the hole and moves an item into it unless
     * the item's home slot lies cyclically after the hole and at or before the item's own slot.
     * Example with length 8: A (home 2) at 2, B (home 2) at 3, C (home 4) at 4; removing A moves B
     * to 2, leaves C at 4 because its home is inside (3,4], and stops at the null in slot 5.
     */
    private void closeDeletion(int index) {
        Object[] tab = this.table;
        int length = tab.length;
        int i = nextRotatingIndex(index, length);

        while(true) {
            Object item;
            if((item = tab[i]) != null) {
                int hashSlot = hashIndex(hashProvider.hash((T) item), length);
                if(!(i < hashSlot && (hashSlot <= index || index <= i)) && (hashSlot > index || index > i)) {
                    i = nextRotatingIndex(i, length);
                    continue;
                }

                tab[index] = item;
                tab[i] = null;
                index = i;
                i = nextRotatingIndex(i, length);
                continue;
            }

            return;
        }
    }

    /**
     * Returns true only after rehashing every element into a table of double length; false tells
     * add to insert into the current table.
     */
    private boolean resize(int oldCapacity) {
        int newCapacity = oldCapacity * 2;
        Object[] oldTable = this.table;
        int oldCapacity1 = oldTable.length;
        if(oldCapacity1 == 1 << 30) {
            if(this.size == MAXIMUM_CAPACITY - 1) {
                throw new IllegalStateException("At max capacity");
            } else {
                return false;
            }
        } else if(oldCapacity1 >= newCapacity) {
            return false;
        } else {
            Object[] newTable = new Object[newCapacity];

            for(int j = 0; j < oldCapacity1; ++j) {
                Object item = oldTable[j];
                if(item != null) {
                    oldTable[j] = null;

                    int newSlot;
                    // Each element is reprobed from its home slot in the new table, since its
                    // index depends on the length.
                    for(newSlot = hashIndex(hashProvider.hash((T) item), newCapacity); newTable[newSlot] != null; newSlot = nextRotatingIndex(newSlot, newCapacity)) {
                        ;
                    }

                    newTable[newSlot] = item;
                }
            }

            this.table = newTable;
            return true;
        }
    }
}
