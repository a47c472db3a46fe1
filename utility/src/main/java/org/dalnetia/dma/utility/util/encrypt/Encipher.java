/*
 * Contract pairing reversible key naming with value encryption under a derived secret.
 */
package org.dalnetia.dma.utility.util.encrypt;

public interface Encipher {
    String encodeValue(String privateKey, String source);
    String decodeValue(String privateKey,String cipherText);
    String encodeKey(String key);
    String decodeKey(String key);
    String genSecretKey(String privateKey);

}
