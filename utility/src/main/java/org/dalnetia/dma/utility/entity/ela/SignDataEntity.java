/*
 * Plain bean that only stores four strings, a message, a private key, a signature and a public
 * key; no method here signs, verifies or converts anything.
 */
package org.dalnetia.dma.utility.entity.ela;

/**
 * A message with its signature and the signer's public key.
 */
public class SignDataEntity {

    private String msg;
    private String privateKey;
    /**
     * Stored as given; the bean neither checks the signature against msg and pub nor fixes their
     * text encoding.
     */
    private String sig;
    private String pub;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }
}
