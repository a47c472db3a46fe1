/*
 * Accepts text only when fastjson parses it to an object or an array; a scalar result, an empty or
 * null string, or a parse error all give false.
 */
package org.dalnetia.dma.utility.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Validator {

    /**
     * True only for text that parses as a JSON object or array.
     */
    public static boolean isJson(String text) {
        // Empty text is rejected before parsing, so it never reaches the parser.
        if (StringUtils.isEmpty(text)) {
            return false;
        }
        try {
            Object o = JSON.parse(text);
            return o instanceof JSONObject || o instanceof JSONArray;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
