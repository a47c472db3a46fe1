/*
 * Prefixes keys with the appId and encrypts values with AESUtils under a key derived from appId
 * plus the caller's private key.
 */
package org.dalnetia.dma.utility.util.encrypt;

import org.dalnetia.dma.utility.util.AESUtils;
import org.dalnetia.dma.utility.util.MD5Util;

public class AppIdEncipher implements Encipher {
    private String appId;
    public AppIdEncipher(String appId){
        this.appId = appId;
    }
    @Override
    public String encodeValue(String privateKey, String source) {
        return AESUtils.encode(genSecretKey(privateKey),source);
    }

    @Override
    public String decodeValue(String privateKey, String cipherText) {
        return AESUtils.decode(genSecretKey(privateKey),cipherText);
    }

    @Override
    public String encodeKey(String key) {
        return appId+"."+key;
    }

    @Override
    public String decodeKey(String key) {
        // Drops appId.length()+1 characters without checking the prefix. With appId "app",
        // encodeKey("k") gives "app.k", and this returns "k".
        return key.substring(appId.length()+1);
    }

    @Override
    public String genSecretKey(String privateKey){
        return MD5Util.MD5(appId+privateKey);
    }
}
