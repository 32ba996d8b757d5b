/*
 * A reusable int list backed by an array that only grows. clear or set sizes the array, add
 * appends, and remove takes out an element by index while keeping the remaining elements in order.
 */
package net.quamefen.snake.client.mobile;

import net.openhft.koloboke.collect.IntCursor;
import net.openhft.koloboke.collect.set.IntSet;

public class IntSelector {

    private int[] data;
    private int count;

    public void add(int id) {
        // There is no bounds check, so room must be reserved by clear or set first; data stays
        // null until one of them runs.
        data[count++] = id;
    }

    public void clear(int expectedSize) {
        count = 0;
        if (data == null || data.length < expectedSize) {
            // The old contents are not copied when the array is replaced.
            data = new int[expectedSize];
        }
    }

    public int remove(int index) {
        final int result = data[index];
        // The tail shifts left by one. For example, with count 5 and index 1, three elements move.
        System.arraycopy(data, index + 1, data, index, count - index - 1);
        count--;
        return result;
    }

    public void set(IntSet ids) {
        if (data == null || data.length < ids.size()) {
            data = new int[ids.size()];
        }
        count = 0;
        IntCursor cursor = ids.cursor();
        while (cursor.moveNext()) {
            data[count++] = cursor.elem();
        }
    }

    public int size() {
        return count;
    }
}
