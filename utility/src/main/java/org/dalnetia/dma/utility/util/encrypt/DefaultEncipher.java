/*
 * Passes keys through unchanged and hands the caller's private key straight to AESUtils for value
 * encryption, so genSecretKey returns its argument as is.
 */
package org.dalnetia.dma.utility.util.encrypt;

import org.dalnetia.dma.utility.util.AESUtils;

public class DefaultEncipher implements Encipher{
    @Override
    public String encodeValue(String privateKey, String source) {
        return AESUtils.encode(privateKey,source);
    }

    @Override
    public String decodeValue(String privateKey, String cipherText) {
        return AESUtils.decode(privateKey,cipherText);
    }

    @Override
    public String encodeKey(String key) {
        return key;
    }

    @Override
    public String decodeKey(String key) {
        return key;
    }

    @Override
    public String genSecretKey(String key) {
        return key;
    }
}
