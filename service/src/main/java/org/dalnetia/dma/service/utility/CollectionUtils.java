/*
 * Joins any collection into one comma-separated string, writing each element with String.valueOf.
 */
package org.dalnetia.dma.service.utility;

import java.util.Collection;
import java.util.stream.Collectors;

public class CollectionUtils {

    /**
     * The elements joined by commas: [1, 2] gives "1,2".
     */
    public static String join(Collection<?> collection) {
        // A null element is written as the text null, and a null collection throws
        // NullPointerException.
        return collection.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
