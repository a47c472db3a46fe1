/*
 * Argument guard in which only null or the empty string fails; other values pass, including a
 * string of spaces, zero and empty collections.
 */
package org.dalnetia.dma.utility.util;

import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.exception.ApiException;

public class ObjectUtils {

    /**
     * Throws PARAM_EMPTY for the first argument that is null or an empty string.
     */
    public static void checkEmpty(Object... objects) throws ApiException {
        for (Object o : objects) {
            // Stops at the first offender, e.g. ("a", 1, "") throws on the third argument; no
            // arguments at all passes.
            if (o == null || (o instanceof String && ((String) o).isEmpty())) {
                throw new ApiException(Action.PARAM_EMPTY);
            }
        }
    }
}
