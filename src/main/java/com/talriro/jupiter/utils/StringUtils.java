/*
 * Checks that a string is neither null nor empty; whitespace still counts as content.
 */
package com.talriro.jupiter.utils;

public class StringUtils {

    public static boolean isNotNull(String str) {
        return str != null && str.length() > 0;
    }
}
