/*
 * Parses both strings as BigDecimal and compares by value, ignoring scale; unparsable text throws
 * NumberFormatException.
 */
package org.dalnetia.dma.base.util;

import java.math.BigDecimal;

/**
 * Comparisons of decimal amounts given as text.
 */
public class BigDecimalUtils {

    /**
     * -1, 0 or 1 as a is less than, equal to or greater than b ("1.0" equals "1").
     */
    public static int compareTo(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b));
    }
}
