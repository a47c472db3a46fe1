/*
 * Parses each array element's toString() as a base-10 BigInteger into a new list.
 */
package org.dalnetia.dma.utility.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class BigIntegerUtils {
    public static List<BigInteger> toBigInteger(Object[] split) {
        List<BigInteger> list = new ArrayList<>();
        if (split != null && split.length > 0) {
            for (Object s : split) {
                // Null or empty input gives an empty list; a null element or non-numeric text
                // throws.
                list.add(new BigInteger(s.toString()));
            }
        }
        return list;
    }
}
