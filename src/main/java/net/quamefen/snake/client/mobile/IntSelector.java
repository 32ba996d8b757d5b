package net.quamefen.snake.client.mobile;

import i.c.a.a.e_2;
import i.c.a.a.j.o.l;
import i.c.a.a.l.a;

/**
 * Int list whose capacity only grows, and only on clear or set.
 */
public class IntSelector {

    private int[] data;
    private int count;

    public void add(int id) {
        // Never grows the array. Adding past the capacity from the last clear or set throws
        // ArrayIndexOutOfBoundsException.
        data[count++] = id;
    }

    public void clear(int expectedSize) {
        count = 0;
        if (data == null || data.length < expectedSize) {
            data = new int[expectedSize];
        }
    }

    public int remove(int index) {
        final int result = data[index];
        // Shifts the tail left and keeps the order. For example, on [4, 7, 9], remove(1) returns 7
        // and leaves [4, 9].
        System.arraycopy(data, index + 1, data, index, count - index - 1);
        count--;
        return result;
    }

    public void set(a ids) {
        if (data == null || data.length < ids.size()) {
            data = new int[ids.size()];
        }
        count = 0;
        e_2 iterator = ids.w();
        l.a cursor = (l.a) iterator;
        while (cursor.b()) {
            data[count++] = cursor.a();
        }
    }

    public int size() {
        return count;
    }
}
