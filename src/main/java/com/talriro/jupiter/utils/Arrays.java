/*
 * Turns a list of boxed longs into a primitive array.
 */
package com.talriro.jupiter.utils;

import java.util.List;

public class Arrays {

    /**
     * A null list gives an empty array.
     */
    public static long[] toArray(List<Long> list) {
        if (list == null) {
            return new long[0];
        }
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            // Unboxing throws NullPointerException if the list holds a null element.
            array[i] = list.get(i);
        }
        return array;
    }
}
