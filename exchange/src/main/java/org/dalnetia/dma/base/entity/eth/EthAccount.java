/*
 * Builds an ETH account from a key pair. web3j Credentials derive the address, and the private key
 * is stored as 0x-prefixed hex padded to 64 digits, so leading zero bytes are kept. The
 * single-argument constructor parses a hex key through Credentials and leaves the mnemonic null.
 */
package org.dalnetia.dma.base.entity.eth;

import java.io.Serializable;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.utils.Numeric;

/**
 * An ETH account: the address and the private key (0x + 64 hex digits), and the mnemonic when the
 * account was made from one.
 */
public class EthAccount implements Serializable {

    private static final long serialVersionUID = -2617263811640928305L;

    private String address;

    private String privateKey;

    private String mnemonic;

    /**
     * The account of a hex private key (with or without 0x).
     */
    public EthAccount(String privateKey) {
        this(Credentials.create(privateKey).getEcKeyPair(), null);
    }

    public EthAccount(ECKeyPair keyPair, String mnemonic) {
        Credentials credentials = Credentials.create(keyPair);
        this.address = credentials.getAddress();
        this.privateKey = Numeric.toHexStringWithPrefixZeroPadded(keyPair.getPrivateKey(), 64);
        this.mnemonic = mnemonic;
    }

    public String getAddress() {
        return address;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getMnemonic() {
        return mnemonic;
    }
}
