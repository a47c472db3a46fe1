/*
 * encode and decode are inverses that both go through secretKey, so the same key text on both
 * sides reproduces the same AES key. encode draws a fresh IV on every call, so encrypting the same
 * text twice yields different Base64, and decode reads that IV back from the front of the decoded
 * bytes. Because GCM authenticates, a wrong key or altered text is caught in doFinal instead of
 * producing garbage.
 */
package org.dalnetia.dma.utility.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a 256-bit key taken from the SHA-256 of the key text. The Base64 text holds the
 * random 12-byte IV followed by the cipher text.
 */
public class AESUtils {

    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 16-byte tag, so the output is 16 bytes longer than the UTF-8 input.
     */
    private static final int TAG_BITS = 128;

    public static String encode(String key, String source) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // GCM needs an IV that never repeats under one key, hence random bytes per call.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(source.getBytes(StandardCharsets.UTF_8));
            // For a 5-byte input: 12 IV bytes plus 5 plus 16 tag bytes make 33 bytes, which Base64
            // turns into 44 characters.
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            // The algorithm names are fixed, so checked security errors become unchecked here.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the text was not made with this key.
     */
    public static String decode(String key, String cipherText) {
        try {
            byte[] data = Base64.getDecoder().decode(cipherText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Input shorter than 12 bytes makes these calls throw IllegalArgumentException, which
            // is caught below, as is malformed Base64; a null key or text is not caught.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // SHA-256 always gives 32 bytes, so key text of any length becomes an AES-256 key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
