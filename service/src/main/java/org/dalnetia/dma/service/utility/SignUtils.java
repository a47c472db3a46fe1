/*
 * Builds an MD5 signature over request parameters and a shared secret.
 */
package org.dalnetia.dma.service.utility;

import java.util.Map;
import java.util.TreeMap;

import org.dalnetia.dma.utility.util.MD5Util;

public class SignUtils {

    /**
     * MD5 of "k1=v1&k2=v2...&key=secret" over the non-null parameters in key order, sign left out.
     */
    public static String md5(Map<String, Object> params, String secret) {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts the keys, so the signature does not depend on the caller's map order:
        // {b=2, a=1, sign=x} with secret s hashes "a=1&b=2&key=s".
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !"sign".equals(e.getKey())) {
                text.append(e.getKey()).append("=").append(e.getValue()).append("&");
            }
        }
        return MD5Util.MD5(text.append("key=").append(secret).toString());
    }
}
