/*
 * Null-safe emptiness tests in which a string of spaces counts as not empty.
 */
package org.dalnetia.dma.utility.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
