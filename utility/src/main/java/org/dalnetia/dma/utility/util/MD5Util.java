/*
 * Hashes text to hex MD5; MD5 is one of the digests every Java platform must provide, so the
 * checked exception is rethrown as an unchecked one.
 */
package org.dalnetia.dma.utility.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 text, 32 characters.
     */
    public static String MD5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the 16 bytes as a positive number, and %032x pads with
            // leading zeros, so a digest whose first byte is 0x0a still gives 32 characters, not
            // 31.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
