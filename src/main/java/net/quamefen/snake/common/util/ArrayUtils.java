/*
 * Linear membership tests on int and byte arrays, plus a splitter that cuts a list into
 * consecutive fixed-size chunks.
 */
package net.quamefen.snake.common.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {

    public static boolean contains(int[] arr, int val) {
        for(int el : arr) {
            if(el == val) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(byte[] arr, byte val) {
        for(byte el : arr) {
            if(el == val) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each chunk is copied into its own ArrayList, so later changes to list do not reach the
     * parts. The last part holds the remainder: 5 elements with partSize 2 give sizes 2, 2 and 1.
     * Expects a positive partSize.
     */
    public static <T> List<List<T>> partition(List<T> list, int partSize) {
        List<List<T>> result = new ArrayList<>();
        int len = list.size();
        for(int curPos = 0; curPos < len; curPos += partSize) {
            List<T> part = new ArrayList<>(list.subList(curPos, Math.min(len, curPos + partSize)));
            result.add(part);
        }
        return result;
    }
}
